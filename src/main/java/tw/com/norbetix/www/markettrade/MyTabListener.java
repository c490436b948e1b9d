/*
 * Binds one action-bar tab to one fragment: selecting the tab puts that fragment in frameLayout
 * under the shared tag "MarketTradeFrag" and adds the change to the back stack when allowed,
 * unselecting removes it, and reselecting does nothing. It is created directly as a listener
 * object and uses no activity behavior.
 */
package tw.com.norbetix.www.markettrade;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

public class MyTabListener extends ActionBarActivity implements ActionBar.TabListener {
    private Fragment mFragment;

    public MyTabListener(Fragment fragment) {

        this.mFragment = fragment;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        ft.replace(R.id.frameLayout, this.mFragment, "MarketTradeFrag");
        if (ft.isAddToBackStackAllowed()) {
            Log.i("canaan log", "allow add to backstack");
            ft.addToBackStack(null);
        } else
            Log.i("canaan log", "Not allow add to backstack");
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

        ft.remove(this.mFragment);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }
}
