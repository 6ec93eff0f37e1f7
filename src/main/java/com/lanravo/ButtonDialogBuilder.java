/*
 * Builds a dialog whose buttons are inflated one at a time but placed in the layout only when show
 * is called. addButton inflates each button from its own layout resource, attaches the click
 * listener that matches its action, and queues it in a list. show then places the queued buttons
 * either in one container or, in landscape, alternately in two columns. An optional info link set
 * by setInfoLink is revealed, underlined and made clickable in show only when it has text. Because
 * addButton only queues, every addButton call has to come before show for its button to appear.
 */
package com.lanravo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ButtonDialogBuilder extends DialogBuilder
    {
        /**
         * Buttons queued by addButton in call order; that order decides each button's position
         * and, in landscape, its column.
         */
        private List<Button> buttons = new ArrayList<Button>();
        private LinearLayout buttonContainer;
        
        /**
         * Package-visible so InfoLinkClickListener can read the link's label; empty text here is
         * what keeps the link hidden in show.
         */
        TextView infoLink;
        /**
         * URL handed to the info dialog when the link is clicked; set only by setInfoLink.
         */
        String infoLinkUrl;
        private ImageView iconView;
          
        /**
         * Delegates to setIconResource, which returns this same builder, so calls chain the same
         * way through either overload.
         */
        @Override
        public final AlertDialog.Builder setIcon(int iconResource)
        {
            return setIconResource(iconResource);
        }

        @Override
        public final AlertDialog.Builder setIcon(Drawable icon)
        {
            // Sets the drawable straight on the icon view found in the base layout, without going
            // through the superclass icon.
            this.iconView.setImageDrawable(icon);
            return this;
        }
        
        /**
         * Inflates the base dialog layout through the superclass and then finds the button
         * container, info link and icon views in it; the setters and show use these views
         * directly, so the layout must contain all three ids.
         */
        private ButtonDialogBuilder(Context context, int parentStyleResource)
        {
            super(context, ResourceIds.getLayoutId(context, "lanravo_i5_dialog_base"));
            this.buttonContainer = (LinearLayout) this.rootView.findViewById(ResourceIds.getViewId(this.context,
                                                                                                    "lanravoDialogButtons"));
            this.infoLink = (TextView) this.rootView.findViewById(ResourceIds.getViewId(this.context,
                                                                                             "lanravoDialogInfoLink"));
            this.iconView = (ImageView) this.rootView.findViewById(ResourceIds.getViewId(this.context,
                                                                                              "lanravoDialogIcon"));
        }

        public ButtonDialogBuilder(Context context)
        {
            this(context, 0);
        }

        public final void addButton(DialogButton button)
        {
            Context context = this.context;
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                                                                         .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each DialogButton names its own layout by resource name in dialogResource, so
            // buttons in one dialog can use different layouts.
            int buttonResource = ResourceIds.getLayoutId(context, button.dialogResource);
            // Inflated with no parent, so the button has no layout params until show adds it with
            // the shared buttonParams.
            Button newButton = (Button) inflater.inflate(buttonResource, null);
            newButton.setText(button.label);
            // The listener is chosen from the button's action field. An action with no case below,
            // or none at all, leaves the button with no click listener.
            if (button.action != null)
            switch (button.action)
            {
                // The listener field chosen here does not follow the action's name: BILLING takes
                // createAccountClick, and CREATE_ACCOUNT further down takes refreshClick.
                case BILLING:
                    newButton.setOnClickListener(button.createAccountClick);
                    break;
                case WIFI_NOT_CONNECTED:
                    newButton.setOnClickListener(button.wifiSettingsClick);
                    break;
                case NETWORK_LOCATION_DISABLED:
                    newButton.setOnClickListener(button.networkLocationClick);
                    break;
                case GPS_DISABLED:
                    newButton.setOnClickListener(button.gpsSettingsClick);
                    break;
                case LOCATION_SERVICES_DISABLED:
                    newButton.setOnClickListener(button.locationSettingsClick);
                    break;
                case MOCK_LOCATION:
                    newButton.setOnClickListener(button.mockLocationClick);
                    break;
                case ADD_FUNDS:
                    newButton.setOnClickListener(button.addFundsClick);
                    break;
                // TRY_AGAIN uses the button's general listenerClick field.
                case TRY_AGAIN:
                    newButton.setOnClickListener(button.listenerClick);
                    break;
                case CANCEL:
                    newButton.setOnClickListener(button.cancelClick);
                    break;
                case FINISH:
                    newButton.setOnClickListener(button.finishClick);
                    break;
                case CREATE_ACCOUNT:
                    newButton.setOnClickListener(button.refreshClick);
                    break;
            }

            // Every button gets the font, with or without a listener, before it is queued.
            AppUtils.applyFont(this.context, newButton);
            
            this.buttons.add(newButton);
        }

        public final ButtonDialogBuilder setIconResource(int iconResource)
        {
            this.iconView.setImageResource(iconResource);
            return this;
        }

        public final ButtonDialogBuilder setInfoLink(String label, String url)
        {
            this.infoLink.setText(label);
            this.infoLinkUrl = url;
            return this;
        }

        @Override
        public final AlertDialog show()
        {
            // The link appears only when setInfoLink left non-empty text; otherwise it keeps its
            // layout visibility and gets no click listener.
            if (this.infoLink.getText().toString().length() > 0)
            {
                this.infoLink.setVisibility(View.VISIBLE);
                // ORs in the underline flag so the paint flags already set on the link are kept.
                this.infoLink.setPaintFlags(this.infoLink.getPaintFlags()
                                                    | Paint.UNDERLINE_TEXT_FLAG);
                this.infoLink.setOnClickListener(new InfoLinkClickListener(this));
            }

            // One params object serves every button: full width, height wrapping the content, and
            // a 6 dp bottom margin converted to pixels for this screen.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(0, 0, 0, AppUtils.dpToPx(this.context,
                                                                     6));
            
            // Orientation is read at show time, so the layout follows the orientation when the
            // dialog opens, not when the buttons were added.
            int currentOrientation = this.context.getResources().getConfiguration().orientation;

            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                LinearLayout columnA = (LinearLayout) this.buttonContainer.findViewById(ResourceIds
                                                                                                .getViewId(this.context,
                                                                                                           "skillzDialogButtons1"));
                
                LinearLayout columnB = (LinearLayout) this.buttonContainer.findViewById(ResourceIds
                                                                                                .getViewId(this.context,
                                                                                                           "skillzDialogButtons2"));
                              
                // With a single button the second column is set to GONE, so it takes no space;
                // with two or more both columns stay visible.
                if (this.buttons.size() == 1)
                    columnB.setVisibility(View.GONE);
                
                // Buttons alternate between the columns by index: with five buttons, indices 0, 2
                // and 4 go to the first column and 1 and 3 to the second, so the first column
                // never holds fewer buttons than the second.
                for (int i = 0; i < this.buttons.size(); i++)
                {
                    Button currentButton = this.buttons.get(i);
                        
                    // Assign the current button to the correct column
                    if ((i % 2) == 0)
                        columnA.addView(currentButton, buttonParams);
                    else 
                        columnB.addView(currentButton, buttonParams);
                }
            }
            else
            {
                // Outside landscape every button is stacked in the single container in queue
                // order.
                for (Button currentButton : this.buttons)
                    this.buttonContainer.addView(currentButton, buttonParams);
            }

            // All placement above happens before the superclass shows the dialog.
            return super.show();
        }
    }
