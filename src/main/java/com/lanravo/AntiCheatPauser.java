/*
 * Pauses the running anti-cheat modules for the stored current tournament once the client service
 * reports it is ready. The tournament is read from saved app data under "CURRENT_TOURNAMENT". When
 * none is saved, nothing happens. Otherwise every module whose isRunning is true is paused with
 * the entry id.
 */
package com.lanravo;

import android.app.Activity;

import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.io.NetworkTaskManager;

/**
 * Pauses all running anti-cheat modules for the current tournament.
 */
public final class AntiCheatPauser implements LanravoClientService.ClientConnectionListener {

    private Activity activity;

    public AntiCheatPauser(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClientReady(GameSession client, NetworkTaskManager taskManager) {
        CurrentTournament tournament = (CurrentTournament) AppUtils.loadObject(activity, "CURRENT_TOURNAMENT");

        if (tournament != null) {
            AntiCheatManager antiCheatManager = client.getAntiCheatManager();
            // Each module receives String.valueOf of the entry id as its key, computed once for
            // all of them.
            String entryId = String.valueOf(tournament.entryId);
            AppUtils.log("AntiCheat", "Pausing anticheat modules.");
            for (String moduleName : antiCheatManager.modules.keySet()) {
                AntiCheatModule module = antiCheatManager.modules.get(moduleName);
                if (module.isRunning()) {
                    AppUtils.log("AntiCheat", "Pausing " + moduleName);
                    module.pause(activity, entryId);
                }
            }
        }
    }
}
