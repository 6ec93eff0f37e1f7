package com.lanravo;

import java.util.HashMap;
import java.util.Map;

/**
 * Names under which the SDK's screens are reported to analytics when they are shown. Screens
 * that report themselves (DepositActivity) or that are not screens of their own (dialogs,
 * the menu) have no name here.
 */
public final class ScreenNames {

    /**
     * Keys are full class names, so moving or renaming an activity silently drops its name.
     */
    private static final String UI = "com.lanravo.android.client.ui.";

    /**
     * Written only in the static initializer; lookups after that only read it.
     */
    private static final Map<String, String> NAMES = new HashMap<String, String>();

    static {
        NAMES.put(UI + "HomeActivity", "Home Screen");
        NAMES.put(UI + "ProfileActivity", "Profile Screen");
        NAMES.put(UI + "TauntActivity", "Taunt Screen");
        NAMES.put(UI + "VsActivity", "Vs Screen");
        NAMES.put(UI + "WelcomeBackActivity", "Welcome Back Screen");
        NAMES.put(UI + "WelcomeToLanravoActivity", "Welcome Screen");
        NAMES.put(UI + "MyAccountActivity", "My Account Screen");
        NAMES.put(UI + "WithdrawActivity", "Withdraw Screen");
        NAMES.put(UI + "CashPinActivity", "Cash PIN Screen");
        NAMES.put(UI + "GamersActivity", "Gamers Screen");
        NAMES.put(UI + "GamersSearchActivity", "Gamers Search Screen");
        NAMES.put(UI + "GamersInviteActivity", "Gamers Invite Screen");
        NAMES.put(UI + "GamersEmailActivity", "Gamers Email Screen");
        NAMES.put(UI + "GamersEmailMultiActivity", "Gamers Email Multi Screen");
        NAMES.put(UI + "ZStoreActivity", "Z Store Screen");
        NAMES.put(UI + "ContactCustomerServiceActivity", "Contact Customer Service Screen");
        NAMES.put(UI + "UpdateUsernameActivity", "Update Username Screen");
    }

    private ScreenNames() {
    }

    /** The analytics name of the screen class, or null when it is not reported by name. */
    public static String getScreenName(Class<?> screen) {
        // A null class, or one not listed, gives null; nested classes would need their "$" name as
        // the key.
        return screen == null ? null : NAMES.get(screen.getName());
    }
}
