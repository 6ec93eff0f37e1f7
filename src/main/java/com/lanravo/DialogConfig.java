/*
 * Builds a dialog from a JSON description: title, text, an optional icon drawable name, an info
 * link and an ordered list of buttons. createDialog turns the parsed config into a
 * ButtonDialogBuilder and links each button back to this config. That link is how the cancel and
 * listener click handlers find cancelAction and listener. Those two fields are not read from JSON
 * and may be null; the handlers check for that.
 */
package com.lanravo;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DialogConfig
{
  public String resourceName;
  public String title;
  public String text;
  public List<DialogButton> buttons = new ArrayList();
  private String infoLink;
  private String infoLinkContent;
  public ButtonClickListener listener;
  public CancelAction cancelAction;

  public DialogConfig(JSONObject paramJSONObject)
  {
    // Parsing stops at the first JSONException, so a bad entry in buttons drops that button, every
    // button after it and the info link fields.
    try
    {
      if (paramJSONObject.has("resourceName")) {
        this.resourceName = paramJSONObject.getString("resourceName");
      }
      if (paramJSONObject.has("title")) {
        this.title = paramJSONObject.getString("title");
      }
      if (paramJSONObject.has("text")) {
        this.text = paramJSONObject.getString("text");
      }
      if (paramJSONObject.has("buttons"))
      {
        JSONArray localJSONArray = paramJSONObject.getJSONArray("buttons");
        for (int i = 0; i < localJSONArray.length(); i++) {
          JSONObject localJSONObject = localJSONArray.getJSONObject(i);
          this.buttons.add(new DialogButton(localJSONObject));
        }
      }
      if (paramJSONObject.has("infoLink")) {
        this.infoLink = paramJSONObject.getString("infoLink");
      }
      if (paramJSONObject.has("infoLinkContent"))
        this.infoLinkContent = paramJSONObject.getString("infoLinkContent");
    }
    catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }

  public final ButtonDialogBuilder createDialog(Context paramContext) {
    int i = 0;
    ButtonDialogBuilder localButtonDialogBuilder = new ButtonDialogBuilder(paramContext);
    localButtonDialogBuilder.setTitleText(this.title);
    localButtonDialogBuilder.setMessageText(this.text);
    localButtonDialogBuilder.setInfoLink(this.infoLink, this.infoLinkContent);
    Iterator localIterator;
    // The icon is set only when resourceName is non-empty and resolves to a positive drawable id;
    // a lookup that returns 0 leaves the dialog without an icon.
    if ((this.resourceName != null) && (this.resourceName.length() > 0))
      i = ResourceIds.getDrawableId(paramContext, this.resourceName);
    if (i > 0) {
      localButtonDialogBuilder.setIconResource(i);
    }
    for (localIterator = this.buttons.iterator(); localIterator.hasNext(); ) { DialogButton localDialogButton = (DialogButton)localIterator.next();
      // Setting the back reference before adding the button lets click handlers reach this config;
      // buttons are added in JSON order.
      localDialogButton.dialog = this;
      localButtonDialogBuilder.addButton(localDialogButton);
    }

    return localButtonDialogBuilder;
  }

  public static abstract interface ButtonClickListener
  {
    public abstract void onButtonClick(DialogButton paramDialogButton);
  }

  public static class CancelAction
  {
    public final Activity activity;
    public final Tournament owner;

    public CancelAction(Activity paramActivity, Tournament paramTournament)
    {
      this.activity = paramActivity;
      this.owner = paramTournament;
    }

    /**
     * owner must be non-null, because its analytics params are read for the event.
     */
    public void cancel() {
      AppUtils.trackEvent(this.activity, "TournamentCancel", this.owner.getAnalyticsParams());
    }
  }
}
