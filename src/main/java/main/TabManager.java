package main;

import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dictionary.WordStudyHelper;
import app.listener.NamedFragmentHolder;

import com.selvilia.amcword2000tch.MainActivity;

import java.util.HashMap;
import java.util.Stack;

/**
 * Adds the main tabs to the TabHost and, on a tab change, shows the top fragment of that tab's
 * stack (MainActivity.tabStacks) in the container 0x7f090259 under the tab's tag. The tab index is
 * kept in WordStudyHelper.funcIndex, which the screens store as LastFuncIndex.
 */
public final class TabManager implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {
    public final MainActivity activity;
    public final TabHost tabHost;
    public final HashMap tabs = new HashMap();
    public NamedFragmentHolder currentTab;

    public TabManager(MainActivity activity, TabHost tabHost) {
        this.activity = activity;
        this.tabHost = tabHost;
        tabHost.setOnTabChangedListener(this);
    }

    public final void addTab(TabHost.TabSpec tabSpec) {
        tabSpec.setContent(this);
        String tag = tabSpec.getTag();
        this.tabs.put(tag, new NamedFragmentHolder(tag));
        this.tabHost.addTab(tabSpec);
    }

    @Override
    public final View createTabContent(String tag) {
        return new View(this.activity);
    }

    @Override
    public final void onTabChanged(String tag) {
        NamedFragmentHolder tab = (NamedFragmentHolder) this.tabs.get(tag);
        WordStudyHelper.funcIndex = this.tabHost.getCurrentTab();
        tab.fragment = (Fragment) ((Stack) MainActivity.tabStacks.get(tag)).peek();
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(0x7f090259, tab.fragment, tag);
        transaction.commit();
        this.currentTab = tab;
    }
}
