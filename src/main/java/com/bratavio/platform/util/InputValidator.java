package com.bratavio.platform.util;

public final class InputValidator {

   /**
    * Empty input is checked before the range, so it gives FIELD_EMPTY even when min is 0. Both
    * bounds are inclusive, and input must not be null.
    */
   public static ValidationResult validateLength(final String input, final int min, final int max) {
      return input.length() == 0 ? ValidationResult.FIELD_EMPTY
            : input.length() >= min && input.length() <= max ? ValidationResult.NONE
                  : ValidationResult.INVALID_LENGTH;
   }

   /**
    * value must not be null. Equality is case-sensitive.
    */
   public static ValidationResult validateMatch(final String value, final String data) {
      return !value.equals(data) ? ValidationResult.NO_MATCH : ValidationResult.NONE;
   }

}
