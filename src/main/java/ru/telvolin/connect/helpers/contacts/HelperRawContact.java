/*
 * Sorts a contact account into GOOGLE, PHONE, SIM or OTHER from its name and type strings. The
 * static helper hands both strings to the enum, which runs an ordered chain of string tests where
 * the first match wins. A pair matching several rules therefore takes the earliest category, e.g.
 * type "a.sim" with name "phone" gives PHONE.
 */
package ru.telvolin.connect.helpers.contacts;

public final class HelperRawContact {
    private HelperRawContact() {
        // Throwing here keeps the class uninstantiable even through reflection.
        throw new AssertionError();
    }

    public static TYPE getRawContactType(String accountName, String accountType) {
        return TYPE.saveValueOf(accountName, accountType);
    }


    public enum TYPE {
        GOOGLE,
        PHONE,
        SIM,
        OTHER;

        public static TYPE saveValueOf(String accountName, String accountType) {
            // The second test needs a non-null name but checks the suffix of the type, not the
            // name.
            if (accountType != null && accountType.equals("com.google")) {
                return GOOGLE;
            } else if (accountName != null && accountType != null && accountType.endsWith("@gmail.com")) {
                return GOOGLE;
            } else if (accountType == null && accountName == null) {
                // Only both values null gives PHONE; a single null falls through to the later
                // tests.
                return PHONE;
            } else if (accountType != null && accountType.endsWith(".phone")) {
                return PHONE;
            } else if (accountName != null
                && (accountName.toLowerCase().equals("phone") || accountName.endsWith(".phone"))) {
                // "phone" is compared ignoring case, but the ".phone" suffix is case-sensitive.
                return PHONE;
            } else if (accountType != null && (accountType.endsWith(".sim")
                || accountType.endsWith(".sim0") || accountType.endsWith(".sim1") || accountType
                .endsWith(".sim2") || accountType.equals("USIM") || accountType
                .startsWith("USIM ") || accountType.contains(" USIM ") || accountType
                .endsWith(" USIM"))) {
                // Type tests are case-sensitive, so the type "usim" does not match here.
                return SIM;
            } else if (accountName != null && (accountName.toLowerCase().equals("sim")
                || accountName.toLowerCase().equals("sim0") || accountName.toLowerCase()
                .equals("sim1") || accountName.toLowerCase().equals("sim2"))) {
                return SIM;
            } else if (accountName != null && (accountName.toLowerCase().endsWith(".sim")
                || accountName.toLowerCase().endsWith(".sim0") || accountName.toLowerCase()
                .endsWith(".sim1") || accountName.toLowerCase().endsWith(".sim2"))) {
                // Name tests lowercase first, e.g. "Phone.SIM" becomes "phone.sim", which ends
                // with ".sim".
                return SIM;
            } else if (accountName != null && (accountName.toLowerCase().contains(".sim.")
                || accountName.toLowerCase().contains(".sim0.") || accountName.toLowerCase()
                .contains(".sim1.") || accountName.toLowerCase().contains(".sim2."))) {
                return SIM;
            } else if (accountName != null && (accountName.toLowerCase().equals("usim")
                || accountName.toLowerCase().equals("usim0") || accountName.toLowerCase()
                .equals("usim1") || accountName.toLowerCase().equals("usim2"))) {
                return SIM;
            } else {
                // Any pair that fails every test above lands here.
                return OTHER;
            }
        }
    }
}
