package app.core.validation;

/** Checks the form of an Indian PAN (five letters, four digits, one letter: ABCDE1234F) and of an Aadhaar number (12 digits). */
public class PanValidator {
    public static boolean isValidPan(String pan) {
        return pan != null && pan.matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }

    public static boolean isValidAadhaar(String aadhaar) {
        return aadhaar != null && aadhaar.matches("[0-9]{12}");
    }
}
