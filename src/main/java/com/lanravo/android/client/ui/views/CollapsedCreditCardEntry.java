/*
 * Builds a credit card form whose full number field can slide away and leave a last-four label
 * beside expiry, CVV and ZIP fields, and slide back through reopenNumberEntry. onFinishInflate
 * must run first: it inflates the inner layout by resource name, wires text watchers and a click
 * listener from com.lanravo, and builds two paired animators. Those outside classes reach the
 * private state through the public static helpers, which drive the flow: masking the number,
 * moving focus from field to field and marking the form complete. entryState records whether the
 * number is shown or masked, and the getters read field text back out, stripped or split as
 * needed.
 */
package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.animation.AnimatorSet;
import com.lanravo.CreditCardDetailsVisibilityListener;
import com.lanravo.CreditCardEntryClickListener;
import com.lanravo.CreditCardEntryEmptyListener;
import com.lanravo.CreditCardFieldWatcher;
import com.lanravo.CreditCardFiveDigitWatcher;
import com.lanravo.CreditCardNumberVisibilityListener;
import com.lanravo.CreditCardNumberWatcher;
import com.lanravo.CreditCardThreeDigitWatcher;
import android.animation.ObjectAnimator;

public class CollapsedCreditCardEntry extends LinearLayout {
    /**
     * Shared by both animators; AnimatorSet.setDuration passes it to every child animation, so
     * each fade and slide takes 350 ms.
     */
    private static int animationDuration = 350;
    /**
     * Put between groups of four digits and taken out again by getCardNumber, where it is used as
     * a regex; a single space matches itself.
     */
    private static String groupSeparator = " ";
    private static String expirationSeparator = "/";
    /**
     * Put in front of the two-digit year by getExpirationYear.
     */
    private static String yearPrefix = "20";
    private static boolean selectAllOnFocus = true;
    private LayoutInflater inflater;
    private EditText cardNumberField;
    private TextView cardNumberShort;
    private EditText expirationField;
    private EditText cvvField;
    private EditText zipField;
    private int validColor;
    private int invalidColor;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private EntryEventListener listener;
    private boolean complete;
    /**
     * ENTER_NUM while the full number field is shown, NUM_ENTERED once it is masked; setEntryState
     * reads it to avoid replaying the hide animation.
     */
    private EntryState entryState = EntryState.ENTER_NUM;

    // Static helpers used by the listener classes in com.lanravo
    public static void onCardNumberEntered(CollapsedCreditCardEntry entry) {
        // Shows the last four characters, plays the hide animation and moves focus to the expiry
        // field.
        entry.maskCardNumber();
    }

    public static void moveFocusToCvv(CollapsedCreditCardEntry entry) {
        focusField(entry.cvvField);
    }

    public static void moveFocusToZip(CollapsedCreditCardEntry entry) {
        focusField(entry.zipField);
    }

    /**
     * Sets the flag read by isComplete, then notifies the listener; initialize installs a default
     * listener, so this call only meets null if setEntryEventListener was given null.
     */
    public static void markComplete(CollapsedCreditCardEntry entry) {
        entry.complete = true;
        entry.listener.onComplete();
    }

    public static void reopenNumberEntry(CollapsedCreditCardEntry entry) {
        entry.expandNumberEntry();
    }

    /**
     * These static getters let the com.lanravo listener classes reach the private views; each
     * returns null until onFinishInflate has run.
     */
    public static EditText getCardNumberField(CollapsedCreditCardEntry entry) {
        return entry.cardNumberField;
    }

    public static TextView getShortNumberView(CollapsedCreditCardEntry entry) {
        return entry.cardNumberShort;
    }

    public static EditText getExpirationField(CollapsedCreditCardEntry entry) {
        return entry.expirationField;
    }

    public static EditText getCvvField(CollapsedCreditCardEntry entry) {
        return entry.cvvField;
    }

    public static EditText getZipField(CollapsedCreditCardEntry entry) {
        return entry.zipField;
    }

    public CollapsedCreditCardEntry(Context context) {
        super(context);
        initialize();
    }

    public CollapsedCreditCardEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CollapsedCreditCardEntry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Run by every constructor; the child views do not exist yet, so every view setter and getter
     * needs onFinishInflate to have run first.
     */
    private void initialize() {
        this.inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Packed ARGB ints: opaque black for valid text, opaque red for invalid text.
        this.validColor = -16777216;
        this.invalidColor = -65536;
        this.complete = false;

        // Default listener, so markComplete can call onComplete before setEntryEventListener is
        // ever called.
        this.listener = new CreditCardEntryEmptyListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout and ids are looked up by name at runtime through getResourceId, so those
        // names must exist in the app package; the root is inflated detached and then attached
        // with addView.
        View root = this.inflater.inflate(
                getContext().getResources().getLayout(
                        getResourceId("layout", "lanravo_i4_collapsed_credit_card_entry")), null);

        this.cardNumberField = (EditText)root.findViewById(getResourceId("id", "ccNumberFull"));
        this.cardNumberShort = (TextView)root.findViewById(getResourceId("id", "ccNumberShort"));
        this.expirationField = (EditText)root.findViewById(getResourceId("id", "ccExpiration"));
        this.cvvField = (EditText)root.findViewById(getResourceId("id", "ccCVV"));
        this.zipField = (EditText)root.findViewById(getResourceId("id", "ccZip"));

        addView(root);

        // The watchers hold this view so they can call the static helpers above as the user types.
        CreditCardNumberWatcher numberWatcher = new CreditCardNumberWatcher(this,
                this.cardNumberField, groupSeparator);
        CreditCardFieldWatcher expirationWatcher = new CreditCardFieldWatcher(this,
                this.expirationField);
        CreditCardThreeDigitWatcher cvvWatcher = new CreditCardThreeDigitWatcher(this);
        CreditCardFiveDigitWatcher zipWatcher = new CreditCardFiveDigitWatcher(this);

        this.cardNumberField.addTextChangedListener(numberWatcher);
        // Nineteen characters fit sixteen digits plus three separators, as in 4111 1111 1111 1111.
        this.cardNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});

        this.cardNumberShort.setOnClickListener(new CreditCardEntryClickListener(this));

        this.expirationField.addTextChangedListener(expirationWatcher);
        this.cvvField.addTextChangedListener(cvvWatcher);
        this.zipField.addTextChangedListener(zipWatcher);

        // With select-all on focus, typing into a filled detail field replaces its whole value.
        if (selectAllOnFocus) {
            this.expirationField.setSelectAllOnFocus(true);
            this.cvvField.setSelectAllOnFocus(true);
            this.zipField.setSelectAllOnFocus(true);
        }

        // detailsHide and detailsShow fade the short label and the three detail fields together;
        // numberCollapse slides the full number 200 px left while fading it out and fading the
        // label in, and numberExpand reverses the slide and fade.
        AnimatorSet detailsHide = new AnimatorSet();
        detailsHide.playTogether(
                ObjectAnimator.ofFloat(this.cardNumberShort, "alpha", new float[] { 1.0F, 0.0F }),
                ObjectAnimator.ofFloat(this.expirationField, "alpha", new float[] { 1.0F, 0.0F }),
                ObjectAnimator.ofFloat(this.cvvField, "alpha", new float[] { 1.0F, 0.0F }),
                ObjectAnimator.ofFloat(this.zipField, "alpha", new float[] { 1.0F, 0.0F })
        );

        AnimatorSet detailsShow = new AnimatorSet();
        detailsShow.playTogether(
                ObjectAnimator.ofFloat(this.cardNumberShort, "alpha", new float[] { 0.0F, 1.0F }),
                ObjectAnimator.ofFloat(this.expirationField, "alpha", new float[] { 0.0F, 1.0F }),
                ObjectAnimator.ofFloat(this.cvvField, "alpha", new float[] { 0.0F, 1.0F }),
                ObjectAnimator.ofFloat(this.zipField, "alpha", new float[] { 0.0F, 1.0F })
        );

        AnimatorSet numberCollapse = new AnimatorSet();
        numberCollapse.playTogether(
                ObjectAnimator.ofFloat(this.cardNumberField, "translationX", new float[] { 0.0F, -200.0F }),
                ObjectAnimator.ofFloat(this.cardNumberField, "alpha", new float[] { 1.0F, 0.0F }),
                ObjectAnimator.ofFloat(this.cardNumberShort, "alpha", new float[] { 0.0F, 1.0F })
        );

        AnimatorSet numberExpand = new AnimatorSet();
        numberExpand.playTogether(
                ObjectAnimator.ofFloat(this.cardNumberField, "translationX", new float[] { -200.0F, 0.0F }),
                ObjectAnimator.ofFloat(this.cardNumberField, "alpha", new float[] { 0.0F, 1.0F })
        );

        // showAnimator reveals the full number while hiding the details; hideAnimator does the
        // opposite. Each runs its two halves in parallel.
        this.showAnimator = new AnimatorSet();
        this.showAnimator.setDuration(animationDuration);
        this.showAnimator.playTogether(numberExpand, detailsHide);

        this.hideAnimator = new AnimatorSet();
        this.hideAnimator.setDuration(animationDuration);
        this.hideAnimator.playTogether(numberCollapse, detailsShow);

        // Listeners from com.lanravo react to each animator's events.
        this.showAnimator.addListener(new CreditCardNumberVisibilityListener(this));

        this.hideAnimator.addListener(new CreditCardDetailsVisibilityListener(this));
    }

    /**
     * Plays showAnimator and puts focus back in the full number field; focus is requested as the
     * animation starts, not when it ends.
     */
    private void expandNumberEntry() {
        this.showAnimator.start();
        this.cardNumberField.setFocusableInTouchMode(true);
        this.cardNumberField.requestFocus();
        this.entryState = EntryState.ENTER_NUM;
    }

    private void maskCardNumber() {
        // Uses the formatted text, so for a full 19-character number the label gets exactly the
        // last four digits.
        String text = this.cardNumberField.getText().toString();
        this.cardNumberShort.setText(lastFourDigits(text));
        this.hideAnimator.start();
        this.entryState = EntryState.NUM_ENTERED;
        focusField(this.expirationField);
    }

    /**
     * Called here only with NUM_ENTERED: masks the number unless it is already masked, so repeated
     * focus calls do not replay the hide animation.
     */
    private void setEntryState(EntryState state) {
        switch (state) {
            case ENTER_NUM:
                if (this.entryState != EntryState.ENTER_NUM) {
                    expandNumberEntry();
                }
            case NUM_ENTERED:
                if (this.entryState != EntryState.NUM_ENTERED)
                    maskCardNumber();
                break;
        }
    }

    /**
     * Returns the last four characters as given, separators included, or ???? when there are fewer
     * than four.
     */
    private static String lastFourDigits(String input) {
        if (input.length() < 4) {
            return "????";
        }
        return input.substring(input.length() - 4, input.length());
    }

    private int getResourceId(String type, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package.
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public final EditText getCardNumberField() {
        return this.cardNumberField;
    }

    public final boolean isComplete() {
        return this.complete;
    }

    public final String getCardNumber() {
        // Removes every separator, so 4111 1111 1111 1111 becomes 4111111111111111.
        return this.cardNumberField.getText().toString().replaceAll(groupSeparator, "");
    }

    public final String getLastFour() {
        // Works on the stripped digits, so no separator appears in the result.
        return lastFourDigits(getCardNumber());
    }

    public final String getExpirationMonth() {
        // The expiry text is MM/YY as built by the watcher; with fewer than two characters there
        // is no full month and an empty string is returned.
        if (this.expirationField.getText().length() < 2) {
            return "";
        }
        return this.expirationField.getText().toString().substring(0, 2);
    }

    public final String getExpirationYear() {
        // Needs all five characters of MM/YY; characters 3 and 4 are the year digits after the
        // slash, and yearPrefix turns them into a four-digit year.
        if (this.expirationField.getText().length() < 5) {
            return "";
        }
        return yearPrefix + this.expirationField.getText().toString().substring(3, 5);
    }

    public final String getCvv() {
        return this.cvvField.getText().toString();
    }

    public final String getZip() {
        return this.zipField.getText().toString();
    }

    public final CardEntryData getEntryData() {
        // The expiry is kept as the whole MM/YY text rather than split, while the card number is
        // stripped of separators.
        return new CardEntryData(getCardNumber(),
                this.expirationField.getText().toString(), getCvv(), getZip());
    }

    public void setCardNumber(String ccNumber) {
        this.cardNumberField.setText(ccNumber);
    }

    public void setExpiration(String ccExpiration) {
        this.expirationField.setText(ccExpiration);
    }

    public void setCVV(String ccv) {
        this.cvvField.setText(ccv);
    }

    public void setZip(String zip) {
        this.zipField.setText(zip);
    }

    public void setFromEntryData(CardEntryData cardData) {
        setExpiration(cardData.expiration);
        setCVV(cardData.cvv);
        setZip(cardData.zip);
        // The number is set last, so the watcher on the number field runs only after the details
        // are already filled.
        setCardNumber(cardData.cardNumber);
    }

    /**
     * Makes the field touch-focusable before asking for focus, and selects any existing text so
     * the next keystroke replaces it; an empty field is left as is.
     */
    private static void focusField(EditText field) {
        field.setFocusableInTouchMode(true);
        field.requestFocus();
        if (field.length() > 0)
            field.selectAll();
    }

    /**
     * Masks the number first if it is still shown, then focuses the expiry.
     */
    public final void focusExpiration() {
        setEntryState(EntryState.NUM_ENTERED);
        focusField(this.expirationField);
    }

    public final void focusCvvEntry() {
        setEntryState(EntryState.NUM_ENTERED);
        focusField(this.cvvField);
    }

    public final void focusCardNumber() {
        // Unlike expandNumberEntry, this neither plays showAnimator nor changes entryState.
        focusField(this.cardNumberField);
    }

    public void setEntryEventListener(EntryEventListener eventListener) {
        this.listener = eventListener;
    }

    /**
     * Holder of raw field values; only this class can build one, through getEntryData, and
     * setFromEntryData reads one back.
     */
    public static final class CardEntryData {
        public String expiration;
        public String cvv;
        public String zip;
        public String cardNumber;

        private CardEntryData(String cardNumber, String expiration, String cvv, String zip) {
            this.cardNumber = cardNumber;
            this.expiration = expiration;
            this.cvv = cvv;
            this.zip = zip;
        }
    }

    public interface EntryEventListener {
        void onComplete();
    }

    public enum EntryState {
        ENTER_NUM,

        NUM_ENTERED;
    }

    /**
     * Card kind as judged from the first digit; once any digit is typed only VISA or OTHER is
     * assigned.
     */
    enum CardType {
        VISA,
        MASTERCARD,
        OTHER,
        UNKNOWN;
    }

    /**
     * Regroups the number into blocks of four, keeps the cursor beside the same digit, and colors
     * the text by card type and Luhn result.
     */
    public class CardNumberWatcher implements TextWatcher {
        private CollapsedCreditCardEntry owner;
        private CollapsedCreditCardEntry.CardType cardType;
        protected EditText field;
        private int groupSize;
        private String separator;
        /**
         * Set when an edit replaces exactly one separator, so the cursor is moved one more place
         * back after regrouping.
         */
        private boolean ignoreChange;
        /**
         * Once set it stays true, and each later edit first resets the text color to valid before
         * the checks run again.
         */
        private boolean invalid;
        public boolean valid;

        public CardNumberWatcher(EditText field, String separator) {
            this.owner = CollapsedCreditCardEntry.this;
            this.field = field;
            this.separator = separator;
            this.groupSize = 4;
            this.valid = false;
            this.invalid = false;
            this.cardType =CardType.UNKNOWN;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The span about to be replaced; for a backspace over a space it is that single
            // separator.
            CharSequence curr = s.subSequence(start, start + count);
            this.ignoreChange = separator.equals(curr.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable buffer) {
            // Detached while it rewrites the text so that its own setText does not call it again;
            // it is added back at the end.
            this.field.removeTextChangedListener(this);
            int selection = this.field.getSelectionStart();
            StringBuilder raw = new StringBuilder();
            int digits = 0;
            // Keeps only digits and puts a separator before the fifth, ninth and thirteenth digit,
            // so 41111 becomes 4111 1.
            for (int i = 0, l = buffer.length(); i < l; i++) {
                char chr = buffer.charAt(i);
                if (Character.isDigit(chr)) {
                    if ((digits % this.groupSize == 0) && (digits > 0)) {
                        raw.append(this.separator);
                    }
                    raw.append(buffer.charAt(i));
                    digits++;
                }
            }
            String text = raw.toString();
            this.field.setText(text);
            // Shifts the cursor by the change in length: typing a fifth digit at the end of 4111
            // adds a space, so the cursor moves one extra place and stays at the end.
            int diff = text.length() - buffer.length();
            int offset = selection + diff;
            this.field.setSelection(offset);
            // The regrouping puts a deleted separator back, leaving the cursor after it; stepping
            // back one place lets the next backspace reach the digit before it.
            if (this.ignoreChange) {
                this.field.setSelection(this.field.getSelectionStart() - 1);
                this.ignoreChange = false;
            }
            if (this.invalid) {
                this.field.setTextColor(this.owner.validColor);
            }
            int length = this.field.length();
            if (length > 0) {
                // The first character is always a digit, since separators only follow digits. A
                // leading 4 marks a Visa; any other digit gets the invalid color, and the color
                // changes only when the type changes.
                if(Integer.parseInt(text.substring(0,1)) == 4) {
                    if(cardType != CardType.VISA) {
                        this.field.setTextColor(this.owner.validColor);
                        cardType = CardType.VISA;
                    }
                }
                else {
                    if(cardType != CardType.OTHER) {
                        this.field.setTextColor(this.owner.invalidColor);
                        cardType = CardType.OTHER;
                    }
                }
            } else {
                cardType = CardType.UNKNOWN;
            }
            // A full sixteen-digit number with its three separators; only then is the Luhn check
            // run, and the text turns red if the check fails or the number does not start with 4.
            if (length == 19) {
                // run luhn check
                this.valid = passesLuhn(this.field.getText().toString());
                if (!valid | cardType != CardType.VISA)
                {
                    this.field.setTextColor(this.owner.invalidColor);
                    this.invalid = true;
                }
            } else {
                this.valid = false;
            }
            this.field.addTextChangedListener(this);
        }

        /**
         * Walking from the right over digits only, every second digit is doubled and 9 is taken
         * off results above 9. For 4111 1111 1111 1111 the undoubled ones give 8, the doubled ones
         * 14 and the doubled leading 4 gives 8, 30 in all, a multiple of 10, so it passes.
         */
        private static boolean passesLuhn(String cardNumber) {
            int sum = 0;
            int multiplyNext = 0;
            for (int i = cardNumber.length() - 1; i >= 0; i--) {
                char currentChar = cardNumber.charAt(i);
                if (Character.isDigit(currentChar)) {
                    int digit = Integer.parseInt(cardNumber.substring(i, i + 1));
                    if (multiplyNext != 0) {
                        digit *= 2;
                        if (digit > 9) {
                            digit -= 9;
                        }
                    }
                    sum += digit;

                    if (multiplyNext == 0)
                        multiplyNext = 1;
                    else
                        multiplyNext = 0;
                }
            }
            return (sum % 10 == 0);
        }
    }

    /**
     * Shapes the expiry into MM/YY, keeping only digits that give a month from 01 to 12 and a year
     * from 13 to 39.
     */
    public class ExpirationWatcher implements TextWatcher {
        protected EditText field;
        private String separator = CollapsedCreditCardEntry.expirationSeparator;
        private boolean ignoreChange;
        /**
         * These record the first month digit and the first year digit; each decides which
         * following digit is accepted.
         */
        private boolean monthStartsWithZero;
        private boolean monthStartsWithOne;
        public boolean valid;

        public ExpirationWatcher(EditText field) {
            this.field = field;
            this.valid = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            CharSequence curr = s.subSequence(start, start + count);
            this.ignoreChange = separator.equals(curr.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable buffer) {
            this.field.removeTextChangedListener(this);
            int selection = this.field.getSelectionStart();
            StringBuilder raw = new StringBuilder();
            int digits = 0;
            // Rebuilds the text as MM/YY, dropping digits that cannot fit
            for (int i = 0, l = buffer.length(); i < l; i++) {
                char chr = buffer.charAt(i);
                if (Character.isDigit(chr)) {
                    int val = Integer.parseInt(
                            buffer.subSequence(i, i + 1).toString());
                    // A first digit of 2 to 9 can only be a one-digit month, so it gets a leading
                    // zero and counts as two digits: typing 5 gives 05.
                    if ((digits == 0) && ((val > 1) && (val < 10))) {
                        raw.append("0");
                        raw.append(buffer.charAt(i));
                        digits += 2;
                    } else if (digits == 0) {
                        this.monthStartsWithZero = val == 0;
                        raw.append(buffer.charAt(i));
                        digits++;
                    } else if ((digits == 1) && (((!this.monthStartsWithZero) && (val <= 2)) || ((this.monthStartsWithZero) && (val > 0)))) {
                        raw.append(buffer.charAt(i));
                        digits++;
                    } else if ((digits == 2) && ((val > 0) && (val <= 3))) {
                        this.monthStartsWithOne = val == 1;
                        raw.append(this.separator);
                        raw.append(buffer.charAt(i));
                        digits++;
                    } else if ((digits == 3) &&
                            ((!this.monthStartsWithOne) || ((this.monthStartsWithOne) && (val > 2)))) {
                        // After a first year digit of 1 only 3 to 9 is kept; after 2 or 3 any
                        // digit is kept. Digits beyond the fifth character are dropped.
                        raw.append(buffer.charAt(i));
                        digits++;
                    }
                }
            }
            String text = raw.toString();
            this.field.setText(text);
            int diff = text.length() - buffer.length();
            // As in CardNumberWatcher, the cursor moves by the change in length, so an added zero
            // or slash moves it forward and a dropped digit moves it back.
            int offset = selection + diff;
            this.field.setSelection(offset);
            if (this.ignoreChange) {
                this.field.setSelection(this.field.getSelectionStart() - 1);
                this.ignoreChange = false;
            }
            // Valid only for a complete five-character MM/YY.
            this.valid = text.length() != 5 ? false : true;
            this.field.addTextChangedListener(this);
        }
    }
}
