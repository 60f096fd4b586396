/*
 * Builds, once when the class loads, the shared WordRepository that maps ClassRegistry itself and
 * each listed model class to its encoder singleton. The repository receives a copy of that map, a
 * second map that stays empty because nothing is ever put into it, the default fallback encoder,
 * and 16.
 */
package app.graphics;

import java.util.HashMap;

import encoders.EncoderDefaults;
import encoding.ValueEncoder;
import model.EventCount;
import model.Report;
import model.SourceStats;
import model.StorageStats;
import model.TimeRange;
import model.Totals;
import app.words.WordRepository;

public abstract class ClassRegistry {
    public static final WordRepository classRegistry;

    static {
        HashMap map = new HashMap();
        HashMap otherEncoders = new HashMap();
        ValueEncoder fallbackEncoder = EncoderDefaults.fallback;
        map.put(ClassRegistry.class, RegistryEncoder.INSTANCE);
        otherEncoders.remove(ClassRegistry.class);
        map.put(Report.class, ReportEncoder.INSTANCE);
        otherEncoders.remove(Report.class);
        map.put(TimeRange.class, TimeRangeEncoder.INSTANCE);
        otherEncoders.remove(TimeRange.class);
        map.put(EventCount.class, EventCountEncoder.INSTANCE);
        otherEncoders.remove(EventCount.class);
        map.put(SourceStats.class, SourceStatsEncoder.INSTANCE);
        otherEncoders.remove(SourceStats.class);
        map.put(StorageStats.class, StorageStatsEncoder.INSTANCE);
        otherEncoders.remove(StorageStats.class);
        map.put(Totals.class, TotalsEncoder.INSTANCE);
        otherEncoders.remove(Totals.class);
        // The repository gets new HashMap copies, so it holds no reference to the local maps built
        // above.
        classRegistry = new WordRepository(new HashMap(map), new HashMap(otherEncoders), fallbackEncoder, 16);
    }
}
