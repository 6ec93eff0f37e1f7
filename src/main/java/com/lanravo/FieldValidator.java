/*
 * Checks one string against the rules switched on for it: required, minimum and maximum length,
 * digits only, and email format. The rules are set through public fields and chained setters.
 * validate then runs every enabled check and records a ValidationError for each failure.
 */
package com.lanravo;

import java.util.ArrayList;
import java.util.List;

public final class FieldValidator {

    /**
     * Enumeration of possible validation errors.
     */
    public enum ValidationError {
        /**
         * Of these, validate produces only NOT_EMPTY, MIN_LENGTH, MAX_LENGTH, ONLY_NUMERIC and
         * EMAIL.
         */
        NOT_EMPTY, 
        MIN_LENGTH, 
        MAX_LENGTH, 
        ONLY_NUMERIC, 
        ONLY_ALPHA_NUMERIC, 
        ONLY_ALPHA, 
        CONTAINS_NUMERIC, 
        CONTAINS_ALPHA, 
        EQUALS, 
        EMAIL, 
        CREDIT_CARD,
    }

    public boolean required;

    private boolean hasMinLength;

    private boolean hasMaxLength;

    private int minLength;

    private int maxLength;

    public boolean numericOnly;

    private String value;

    private List<ValidationError> errors;

    public FieldValidator(String validationValue) {
        value = validationValue;
        errors = new ArrayList<ValidationError>();
    }

    public final FieldValidator setMinLength(int min) {
        hasMinLength = true;
        // Negative limits clamp to 0, so setMinLength(-2) accepts any non-null value, including
        // "".
        minLength = Math.max(0, min);
        return this;
    }

    public final FieldValidator setMaxLength(int max) {
        hasMaxLength = true;
        maxLength = Math.max(0, max);
        return this;
    }

    /**
     * Validates the value against the set properties.
     * 
     * @return <code>true</code> if the value is valid, otherwise <code>false</code>.
     */
    public final boolean validate() {
        // A null value fails every enabled check. The checks are independent, so "" with required
        // and a minimum length of 3 yields both NOT_EMPTY and MIN_LENGTH.
        if (required && (value == null || value.length() == 0)) {
            errors.add(ValidationError.NOT_EMPTY);
        }
        if (hasMinLength && (value == null || value.length() < minLength)) {
            errors.add(ValidationError.MIN_LENGTH);
        }
        if (hasMaxLength && (value == null || value.length() > maxLength)) {
            errors.add(ValidationError.MAX_LENGTH);
        }
        // matches must cover the whole string, so "12a" and "" fail and "0042" passes.
        if (numericOnly && (value == null || !value.matches("^[0-9]+$"))) {
            errors.add(ValidationError.ONLY_NUMERIC);
        }
        // The whole string must fit the address pattern, which ends in a top-level part of 2 to 7
        // word characters.
        if (emailFormat && (value == null || !value.matches("([\\w-]+(?:\\.[\\w-]+)*@(?:[\\w-]+\\.)+\\w{2,7})\\b"))) {
            errors.add(ValidationError.EMAIL);
        }
        return errors.size() <= 0;
    }
    public boolean emailFormat;
}
