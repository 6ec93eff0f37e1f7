/*
 * Shows the terms of service, fetched from the server and rendered as HTML, in the inherited
 * dialog with the negative button hidden and a fixed width of 320 dp. handleRetry builds the terms
 * URL from the current Environment and runs a fetch task. markRetryPending shows the progress
 * panel, and clearRetryPending swaps the message back in with termsText rendered.
 */
package com.lanravo.android.client.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.lanravo.Environment;
import com.lanravo.ResourceIds;
import com.lanravo.TermsOfServiceFetchTask;

public class TermsOfServiceDialogActivity extends LanravoDialogActivity {

    /**
     * These are the parent's progress and message-scroll views, looked up again by name and held
     * privately.
     */
    private View progressView2;
    public String termsText;
    private View messageScroll2;
    private TermsOfServiceFetchTask termsTask;

    @Override
    public final void checkLanravoEnabled(Bundle bundle) {
        super.checkLanravoEnabled(bundle);
        this.hideNegativeButton = true;
        this.title = this.getResources().getString(ResourceIds.getStringId(this, "lanravo_terms_of_service_title"));
        this.setDialogWidth(320);
        this.progressView2 = this.findViewByName("lanravoProgressView");
        this.messageScroll2 = this.findViewByName("lanravoDialogMessageScroll");
    }

    @Override
    protected final boolean shouldRefreshData() {
        // Returns true only once termsText has been filled.
        return this.termsText != null;
    }

    @Override
    public final void clearRetryPending() {
        super.clearRetryPending();
        this.messageScroll2.setVisibility(View.VISIBLE);
        this.progressView2.setVisibility(View.GONE);
        // termsText must be set before this runs, because Html.fromHtml renders its markup into
        // the message view.
        this.messageView.setText(Html.fromHtml(this.termsText));
    }

    @Override
    protected final void handleRetry() {
        super.handleRetry();
        Environment environment = Environment.getInstance(this);
        String string = environment.getScheme() + "://" + environment.getHost() + ":" + environment.getPort();
        String string2 = String.format("%s/%s/%s/terms", Environment.getApiRoot(), Environment.getApiVersion(), Environment.getPlatformPath());
        string = string + "/" + string2;
        this.termsTask = new TermsOfServiceFetchTask(string, new TermsOfServiceFetchTask.TermsOfServiceCallback(this));
        this.termsTask.execute(new Void[0]);
    }

    @Override
    protected final void markRetryPending() {
        super.markRetryPending();
        this.messageScroll2.setVisibility(View.GONE);
        this.progressView2.setVisibility(View.VISIBLE);
    }

    @Override
    public final void reloadData() {
        super.reloadData();
    }

    @Override
    public final void stopTracking() {
        super.stopTracking();
        if (!this.termsTask.isCancelled()) {
            this.termsTask.cancel(true);
        }
    }

}
