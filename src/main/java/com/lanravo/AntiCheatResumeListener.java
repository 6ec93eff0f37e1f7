/*
 * When the client service reports it is ready, restarts the enabled anti-cheat modules for a
 * tournament saved under CURRENT_TOURNAMENT. The listener keeps the activity it was built with and
 * uses it to read the saved tournament. It then passes that same activity and the tournament's
 * entry id, as a string, to each enabled module's onActivityStarted.
 */
package com.lanravo;

import android.app.Activity;

import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.io.NetworkTaskManager;

public final class AntiCheatResumeListener implements LanravoClientService.ClientConnectionListener
    {
        private Activity activity;
        
        public AntiCheatResumeListener(Activity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public final void onClientReady(GameSession event,  
                                  NetworkTaskManager networkManager)
        {
            CurrentTournament currentTournament = (CurrentTournament) AppUtils.loadObject(this.activity,
                                                                                                       "CURRENT_TOURNAMENT");
            
            // With no saved tournament nothing is logged and no module is started.
            if (currentTournament != null)
            {
                AntiCheatManager mgr = event.getAntiCheatManager();
                Activity resumingActivity = this.activity;
                // String.valueOf turns the entry id into text, so an id of 42 reaches every module
                // as "42".
                String tournamentId = String.valueOf(currentTournament.entryId);
                
                AppUtils.log("AntiCheat", "Resuming/starting anticheat modules.");
                
                for (String moduleName : mgr.modules.keySet())
                {
                    AntiCheatModule antiCheatModule = mgr.modules.get(moduleName);
                    
                    // Disabled modules are skipped silently; only enabled ones get a start log
                    // line and the start call.
                    if (antiCheatModule.isEnabled())
                    {
                        AppUtils.log("AntiCheat", "Starting " + moduleName);
                        
                        antiCheatModule.onActivityStarted(resumingActivity,
                                                                tournamentId);
                    }
                }      
                
            }
        }
    }
