/*
 * Shows the words of the session entry chosen by WordStudyHelper.groupIndex and wordIndex, along
 * with the user's progress on them. onCreateView sizes the ad container with adjustLayout and
 * wires the buttons and list, then calls refreshWord. refreshWord loads the entry's words through
 * WordRepository, has updateCounter set their known flags and the counter, and ends with
 * loadWordList building rows for an ImageListAdapter2. Ad events reach dispatch and resize the
 * container again. scrollToWord moves the highlight and falls back to delayed DelayedRefreshTask
 * posts.
 */
package app.dictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.adapter.ImageListAdapter2;
import app.adapter.SimpleItem;
import app.dialog.ActionClickListener;
import app.graphics.ReminderHelper;
import app.listener.NoOpDialogListener;
import app.model.WordEntry2;
import app.model.WordGroup;
import app.model.WordItem;
import app.textfield.DispatchingItemClickListener;
import app.words.WordRepository;

import com.selvilia.xyword2000library.UserDataAccess;

import java.io.InputStream;
import java.util.ArrayList;

public class TranslationFragment extends Fragment implements View.OnClickListener, CommandListener {
	/**
	 * WordItem objects of the current subgroup, filled through WordRepository in refreshWord; its
	 * size bounds scrollToWord and is copied into wordCount.
	 */
	public final ArrayList words=new ArrayList();
	public ImageListAdapter2 wordAdapter;
	/**
	 * One SimpleItem per entry of words, rebuilt by loadWordList with the word's index and known
	 * flag and handed to wordAdapter.
	 */
	public final ArrayList listItems=new ArrayList();
	public ListView wordList;
	public final WordEntry2 currentEntry=new WordEntry2();
	public int wordCount;
	public int selectedIndex;
	public Activity activity=null;
	public TextView titleView;
	public TextView countView;
	public LinearLayout adContainer=null;
	public int screenWidth=0;
	public int displayMode=0;
	public final DelayedRefreshTask keyboardTask=new DelayedRefreshTask(this, 0);
	public final DispatchingItemClickListener itemClickListener=new DispatchingItemClickListener(8, this);
	public int maxHeightPx=0;
	/**
	 * jumpTask is posted only by scrollToWord's not-yet-laid-out path, 200 ms ahead of
	 * smoothScrollTask.
	 */
	public final DelayedRefreshTask jumpTask=new DelayedRefreshTask(this, 1);
	public final DelayedRefreshTask smoothScrollTask=new DelayedRefreshTask(this, 2);

	public TranslationFragment() {
		new ArrayList<>();
    }

	/**
	 * Out-of-range indices do nothing. With first visible 10 and last visible 20, index 15 only
	 * moves the adapter's highlight. Index 40 calls setSelection(40) and runs smoothScrollTask 200
	 * ms later. If the list has no laid-out rows, jumpTask is posted for 800 ms and
	 * smoothScrollTask for 1000 ms instead.
	 */
	public static void scrollToWord(final TranslationFragment fragment, int index) {
		if(index>=0 && index<fragment.words.size()) {
			final int first=fragment.wordList.getFirstVisiblePosition();
			final int last=fragment.wordList.getLastVisiblePosition();
			fragment.selectedIndex = index;
			final DelayedRefreshTask task=fragment.smoothScrollTask;
			// List not laid out yet: retry later
			if(last<first) {
				new Handler().postDelayed(fragment.jumpTask,800L);
				new Handler().postDelayed(task,1000L);
				return;
			}
			if(index>=first && index<=last) {
				final ImageListAdapter2 adapter=fragment.wordAdapter;
				adapter.selectedPosition=index;
				adapter.notifyDataSetChanged();
				return;
			}
			fragment.wordList.setSelection(index);
			new Handler().postDelayed(task,200L);
		}
	}

	@Override
    public final void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * activity comes from onAttach, which runs first. adjustLayout reads adContainer, and
	 * refreshWord writes titleView, countView and wordList, so each call must stay after the
	 * findViewById that sets what it uses. A missing iAdViewHeight argument reads as 0, meaning no
	 * ad height.
	 */
	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		final View view = inflater.inflate(
				2131492916,
				group, false);
		int iAdViewHeight=0;
		final BaseBundle j=this.getArguments();
		if(j != null) {
			iAdViewHeight=j.getInt("iAdViewHeight");
		}
		final Point screenSize=ReminderHelper.getScreenSize(getActivity());
		final float density=activity.getResources().getDisplayMetrics().density;
		this.activity.getResources().getDimensionPixelSize(R.dimen.frag_title_height);
		screenWidth=screenSize.x;
		adContainer = (LinearLayout) view.findViewById(R.id.adLayoutBG);
		final RelativeLayout menuLayout = (RelativeLayout) view.findViewById(R.id.menu_layout);
		adjustLayout(iAdViewHeight);
		Button btn = (Button) view.findViewById(R.id.btnBack);
		btn.setOnClickListener(this);
		btn = (Button) view.findViewById(R.id.btnBookCover);
		btn.setOnClickListener(this);
		btn = (Button) view.findViewById(R.id.btnAudioCover);
		btn.setOnClickListener(this);
		((Button) view.findViewById(R.id.btnAddWord)).setOnClickListener(this);
		final boolean liteVersion=WordStudyHelper.debugMode;
		titleView = (TextView) view.findViewById(R.id.word_text);
		countView = (TextView) view.findViewById(R.id.idiom_counter);
        wordList = (ListView) view.findViewById(R.id.word_list);
		wordList.setOnItemClickListener(itemClickListener);
		refreshWord();
		return view;
	}

	@Override
    public final void onStop() {
		super.onStop();
	}

	/**
	 * Rows follow the order of words, and a fresh adapter is attached. Any exception, including a
	 * resource or decode failure, is printed, and no new adapter is set.
	 */
	public final void loadWordList() {
		try {
			final Point screenSize=ReminderHelper.getScreenSize(this.activity);
			listItems.clear();
			for(int i=0;i < words.size();i++) {
				final WordItem word=(WordItem) words.get(i);
				final String text=word.word;
				listItems.add(new SimpleItem(0, i, word.known, text, ""));
			}
			final float density=this.activity.getResources().getDisplayMetrics().density;
			int l;
			int dialogueW;
			// selectedIndex 1 picks style_item_h_2 with translation_item2, 2 picks style_item_h_3
			// with translation_item3, and any other value the first style. The row height is kept
			// in dp, so 144 px at density 3.0 gives 48.
			if(WordStudyHelper.selectedIndex != 1) {
				if(WordStudyHelper.selectedIndex != 2) {
					int resH=this.activity.getResources().getDimensionPixelSize(R.dimen.style_item_h_1);
					dialogueW=(int)((float)resH /density);
					l=R.layout.translation_item;
				} else {
					int resH=this.activity.getResources().getDimensionPixelSize(R.dimen.style_item_h_3);
					dialogueW=(int)((float)resH /density);
					l=R.layout.translation_item3;
				}
			} else {
				int resH=this.activity.getResources().getDimensionPixelSize(R.dimen.style_item_h_2);
				dialogueW=(int)((float)resH /density);
				l=R.layout.translation_item2;
			}
			// Read the item background's size from the raw resource
			final Context context=this.activity;
			final Point imgSize=new Point();
			final InputStream stream=context.getResources().openRawResource(R.drawable.hint_item);
			final BitmapFactory.Options options=new BitmapFactory.Options();
			options.inPurgeable=true;
			options.inInputShareable=true;
			options.inSampleSize=1;
			options.inTempStorage=new byte[16384];
			final Bitmap bitmap;
			try {
				bitmap=BitmapFactory.decodeStream(stream,null,options);
			} finally {
				stream.close();
			}
			imgSize.x=bitmap.getWidth();
			imgSize.y=bitmap.getHeight();
			// Background height per dp of row height, so a 96 px tall image over a 48 dp row gives
			// 2.0. If decoding returned null, getWidth above throws and the outer catch takes it.
			final float ratio=(float)imgSize.y/(float)dialogueW;
			wordAdapter = new ImageListAdapter2(this.activity, listItems, l, new int[]{R.id.word_text, R.id.item_value}, screenWidth, dialogueW, R.drawable.hint_item, R.drawable.corner_mark, ratio);
			wordList.setAdapter(wordAdapter);
			wordList.setDividerHeight(0);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * groupIndex and wordIndex must be valid for sessionGroups and the group's entries, or get
	 * throws. Words load first, updateCounter then sets their known flags, and loadWordList runs
	 * last so the new rows carry those flags.
	 */
	public final void refreshWord() {
		final WordGroup wordGroup=(WordGroup)WordStudyHelper.sessionGroups.get(WordStudyHelper.groupIndex);
		final WordEntry2 entry=(WordEntry2)wordGroup.entries.get(WordStudyHelper.wordIndex);
		final int subGroup=entry.subGroup;
		this.currentEntry.subGroup = subGroup;
		this.currentEntry.title = entry.title;
		final WordRepository wordRepository=new WordRepository(this.getActivity(),WordStudyHelper.imagePath);
		final int i4=this.currentEntry.subGroup;
		wordRepository.loadWordsBySubgroup(i4,this.words);
		wordCount=words.size();
		final String mText=this.currentEntry.title;
		// With showAudio, position 4 and title "a;;b" become "5. a;;b", then "5. a b" after the
		// replace below.
		String text=WordStudyHelper.showAudio ? String.format("%d. %s",Integer.valueOf(entry.position + 1),mText) : mText;
		text=text.replace(";;"," ");
		this.titleView.setText(text);
		updateCounter();
		loadWordList();
	}

	/**
	 * With a 400 by 800 screen, recordIndex 24, a 168 px title and a 150 px ad at density 3.0, and
	 * pageSize 0, the height is 800-24-56-0-50=670, or 620 without showIdioms. The 776 cap from
	 * showBookmarks keeps it. A WordStudyHelper.screenWidth of 600 then lowers it to 600 and sets
	 * the container height to dpToPx(600).
	 */
	public final void adjustLayout(int adViewHeight) {
		final Point screenSize=ReminderHelper.getScreenSize(this.getActivity());
		final float density=this.activity.getResources().getDisplayMetrics().density;
		final int layoutH=(int)((float)this.activity.getResources().getDimensionPixelSize(R.dimen.frag_title_height) /density);

		final Point var6=new Point();
        LinearLayout.LayoutParams adParams=(LinearLayout.LayoutParams) this.adContainer.getLayoutParams();

		var6.x=screenSize.x;
		int screenHeight=screenSize.y-WordStudyHelper.recordIndex - layoutH - WordStudyHelper.pageSize - (int)((float)adViewHeight / density);
		var6.y=screenHeight;
		final boolean showIdioms=WordStudyHelper.showIdioms;
		if(!showIdioms) {
			screenHeight=screenHeight-50;
			var6.y=screenHeight;
		}
		if(screenSize.x>420) {
			this.screenWidth=420;
			adParams.width=ReminderHelper.dpToPx(this.activity,420.0f);
			var6.x=420;
		}
		int fragW=screenSize.y-WordStudyHelper.pageSize- WordStudyHelper.recordIndex;
		if(!WordStudyHelper.showBookmarks) {
			fragW=fragW-(int)((float)this.activity.getResources().getDimensionPixelSize(R.dimen.left_panel_width) /density);
		}
		if(var6.y>fragW) {
			var6.y=fragW;
		}
		final int maxHeight=WordStudyHelper.screenWidth;
		if(var6.y>maxHeight) {
			adParams.height=ReminderHelper.dpToPx(this.activity,maxHeight);
			var6.y=maxHeight;
		}
		this.adContainer.setLayoutParams(adParams);
		final boolean showExamples=WordStudyHelper.showExamples;
		if(showExamples) {
			final Point var11=ReminderHelper.getRawImageSize(this.activity,R.drawable.item_texture);
			// An image of 200 by 100 over a 400 by 600 area gives 100/600 ≈ 0.167 and 200/400 =
			// 0.5, so 0.167 is used.
			final float scaleH=(float)var11.y/(float)var6.y;
			final float var13=(float)var11.x/(float)var6.x;
			// Use the smaller of the two scale factors
			final float maxScale=scaleH>var13?var13:scaleH;
			final BitmapDrawable adW=ReminderHelper.createTiledDrawable(this.activity,R.drawable.item_texture,var6.x,var6.y,maxScale);
			this.adContainer.setBackground(adW);
		}
	}

	/**
	 * Known flags come from the memorize table for the subgroup, while the shown known count is
	 * the entry's knowCount, clamped at 0. With wordCount 40 and knowCount 10, the counter gets
	 * 10, 30 and 25.0. With no words, the percent stays 0 instead of dividing by zero.
	 */
	public final void updateCounter() {
		final ArrayList list=new ArrayList();
		final UserDataAccess iTableDao=new UserDataAccess();
		final int subGroup=this.currentEntry.subGroup;
		iTableDao.readWordsFromMemorizeTable(subGroup, 1, list);

		for(int index=0;index<this.words.size();index++) {
			final WordItem item=(WordItem) this.words.get(index);
			item.known=0;
		}
		// Mark the words whose ids were returned as known
		for(int mention=0;mention<list.size();mention++) {
			final int wordId=(Integer)list.get(mention);
			for(int index=0;index<words.size();index++) {
				final WordItem item=(WordItem) words.get(index);
				if(item.wordNumber==wordId){
					item.known=1;
					break;
				}
			}
		}
		list.clear();
		final WordGroup m1=(WordGroup)WordStudyHelper.sessionGroups.get(WordStudyHelper.groupIndex);
		final WordEntry2 m2=(WordEntry2)m1.entries.get(WordStudyHelper.wordIndex);
		int idiomCount=m2.knowCount;
		if(idiomCount<0){
			idiomCount=0;
		}
		final int count7ViewText=this.wordCount-idiomCount;
		final String str6="%.1f%%";
		float percent=0f;
		final int knowIdiomCount=this.wordCount;
		if(knowIdiomCount>0){
			percent=(float)idiomCount/(float)knowIdiomCount*100.0f;
			final Float str7=Float.valueOf(percent);
			String.format(str6,str7);
		}
		this.countView.setText(String.format(this.activity.getString(R.string.word_counter),Integer.valueOf(idiomCount),Integer.valueOf(count7ViewText),Float.valueOf(percent)));
	}

	/**
	 * onAdLoaded carries the ad height as text: an empty value is ignored, and a non-numeric one
	 * makes parseInt throw NumberFormatException. onAdFailedToLoad re-runs the layout with no ad
	 * height; other events change nothing.
	 */
	@Override
    public final void dispatch(Bundle bundle, String event, String data) {
		if(event.equals("onAdLoaded") && data.length()>0) {
			final int iAdViewHeight=Integer.parseInt(data);
			adjustLayout(iAdViewHeight);
		}
		if(event.equals("onAdFailedToLoad")) {
			adjustLayout(0);
		}
	}

	/**
	 * Both cover buttons pass the current subgroup, ContentSource 1 and a RefreshResultReceiver to
	 * their dialog. The receivers differ only in their last argument: 0 for MemorizeDialog and 1
	 * for QuizDialogFragment. The add button asks for confirmation and hands this fragment to
	 * ActionClickListener 17 on the positive answer.
	 */
	@Override
    public final void onClick(View view) {
		final int id=view.getId();
		if(id==R.id.btnBack) {
			// Simulate a press of the back key
			getActivity().dispatchKeyEvent(new KeyEvent(0, 4));
			// Both the down and the up event are sent, so the activity receives a complete key
			// press.
			getActivity().dispatchKeyEvent(new KeyEvent(1, 4));
			return;
		}
		final WordEntry2 entry=this.currentEntry;
		if(id==R.id.btnBookCover) {
			final FragmentManager manager=this.getParentFragmentManager();
			final FragmentTransaction transaction=manager.beginTransaction();
			final MemorizeDialog browseDialog=new MemorizeDialog();
			final Bundle bundle=new Bundle();
			bundle.putInt("iSubGroup", entry.subGroup);
			bundle.putInt("ContentSource", 1);
			bundle.putParcelable("Receiver", new RefreshResultReceiver(this, new Handler(), 0));
			browseDialog.setArguments(bundle);
			browseDialog.show(transaction, "dialog");
			return;
		}
		if(id==R.id.btnAudioCover) {
			final boolean liteVersion=WordStudyHelper.debugMode;
			final FragmentManager manager=this.getParentFragmentManager();
			final FragmentTransaction transaction=manager.beginTransaction();
			final QuizDialogFragment audioDialog=new QuizDialogFragment();
			final Bundle bundle=new Bundle();
			bundle.putInt("iSubGroup", entry.subGroup);
			bundle.putInt("ContentSource", 1);
			bundle.putParcelable("Receiver", new RefreshResultReceiver(this, new Handler(), 1));
			audioDialog.setArguments(bundle);
			audioDialog.show(transaction, "dialog");
			return;
		}
		if(id==R.id.btnAddWord) {
			final String message=activity.getString(2131820668);
			final AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(), 2131886385);
			builder.setMessage(message);
			builder.setPositiveButton(activity.getString(2131820722), new ActionClickListener(17, this));
			builder.setNegativeButton(activity.getString(2131820581), new NoOpDialogListener(18));
			builder.show();
		}
	}

	/** Leaves this screen the way its back button does. */
	public final void close() {
		getActivity().dispatchKeyEvent(new KeyEvent(0, 4));
		getActivity().dispatchKeyEvent(new KeyEvent(1, 4));
	}

	@Override
    public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
