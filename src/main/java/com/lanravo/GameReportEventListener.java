/*
 * On a report-game message, serializes the request's report JSON to a string and opens
 * SubmitGameResultDialogActivity with it in the "gameResultJSON" extra; other message types are
 * ignored.
 */
package com.lanravo;

import android.content.Context;
import android.content.Intent;

import com.lanravo.android.client.ui.SubmitGameResultDialogActivity;

public final class GameReportEventListener implements GameEventListener {

    /** {@inheritDoc} */
    @Override
    public final void onEvent(GameMessage message) {
        if (message.type == GameMessage.MessageType.REPORT_GAME) {
            ReportGameRequest request = (ReportGameRequest) message;
            AppUtils.log("GameReportEventListener", "ON GAME RESULT EVENT");
            // The activity is started from the context held by the request, so that context must
            // still be available when the event arrives.
            Context context = request.contextRef.get();
            Intent intent = new Intent(context, SubmitGameResultDialogActivity.class);
            intent.putExtra("gameResultJSON", request.buildReportJson().toString());
            context.startActivity(intent);
        }
    }
}
