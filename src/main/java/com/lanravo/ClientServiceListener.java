package com.lanravo;

import com.lanravo.android.core.LanravoClientService;
import com.lanravo.android.io.NetworkTaskManager;

// Stores a reference to the NetworkTaskManager the ClientService creates, for
// use by this module.
final class ClientServiceListener implements LanravoClientService.ClientConnectionListener {

	private HeartbeatModule client;

	ClientServiceListener(HeartbeatModule heartbeatModule) {
		this.client = heartbeatModule;
	}

	@Override
	public final void onClientReady(GameSession clientServiceEvent, NetworkTaskManager taskManager) {
		this.client.taskManager = taskManager;
	}
}
