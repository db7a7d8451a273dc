/*
 * Builds the navigation actions available from the profile screen to the setting, baton and bk
 * destinations. Each static method returns an argument-free NavDirections that wraps one action
 * id, ready to pass to NavController.navigate. The private constructor keeps the class from being
 * instantiated.
 */
package jp.co.ralmetia.boxfresh.ui.profile;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import jp.co.ralmetia.boxfresh.R;

public class ProfilePageFragmentDirections {
    private ProfilePageFragmentDirections() {
    }

    public static NavDirections actionNavigationProfileToNavigationSetting() {
        return new ActionOnlyNavDirections(R.id.action_navigation_profile_to_navigation_setting);
    }

    public static NavDirections actionNavigationProfileToNavigationBaton() {
        return new ActionOnlyNavDirections(R.id.action_navigation_profile_to_navigation_baton);
    }

    public static NavDirections actionNavigationProfileToNavigationBk() {
        return new ActionOnlyNavDirections(R.id.action_navigation_profile_to_navigation_bk);
    }
}
