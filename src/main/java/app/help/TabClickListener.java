/*
 * Handles clicks on the two HelpFragment tabs. Index 0 selects tab one and any other index selects
 * tab two; each click updates both buttons' selected state, loads that tab's asset page and
 * records selectedTab for onPause to save.
 */
package app.help;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final int index;
    public final HelpFragment fragment;

    public TabClickListener(HelpFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                HelpFragment fragment = this.fragment;
                fragment.tabOneButton.setSelected(true);
                fragment.tabTwoButton.setSelected(false);
                fragment.loadPage(fragment.pageOneAsset);
                fragment.selectedTab = 0;
                break;
            default:
                HelpFragment fragment2 = this.fragment;
                fragment2.tabOneButton.setSelected(false);
                fragment2.tabTwoButton.setSelected(true);
                fragment2.loadPage(fragment2.pageTwoAsset);
                fragment2.selectedTab = 1;
                break;
        }
    }
}
