/*
 * Maps a card number (PAN) to a payment scheme by testing its leading digits against fixed prefix
 * ranges, and builds short labels made of a scheme prefix, "*" and the last four digits.
 * getCardType returns a CardType holding the scheme constant and two drawable ids, one for the
 * normal logo and one for the white logo. One getCardName overload derives the scheme itself and
 * the other takes it from the caller; both pick the label prefix from that scheme. An unknown or
 * unparsable number ends as CARD_NONE, which both overloads turn into "NO NAME".
 */
package ru.tormevex.views.helpers;

import ru.tormevex.utils.logger.Log;
import ru.tormevex.views.R;

public class CardHelper {
    public static final String TAG = "CardHelper";

    /**
     * Scheme codes stored in CardType.type and matched by the getCardName switches; CARD_NONE
     * marks a number that no branch recognised.
     */
    public final static String CARD_NONE = "-";
    public final static String CARD_VISA = "VISA";
    public final static String CARD_MC = "MASTERCARD";
    public final static String CARD_MC_MAESTRO = "MAESTRO";
    public final static String CARD_MIR = "MIR";
    public final static String CARD_AE = "AMERICAN_EXPRESS";
    public final static String CARD_DISCOVER = "DISCOVER";
    public final static String CARD_JCB = "JCB";
    public final static String CARD_UNION_PAY = "UNION_PAY";

    /**
     * Label prefixes used only by getCardName; CARD_NAME_SHORT is the fallback for every
     * recognised scheme except Visa, Mastercard and MIR.
     */
    public final static String CARD_MC_SHORT = "MC";
    public final static String CARD_MIR_SHORT = "МИР";
    public final static String CARD_NAME_SHORT = "CARD";

    public static CardType getCardType(String pan){
        // Default result: when no branch matches or parsing throws, the caller gets CARD_NONE with
        // null logos.
        CardType card = new CardType(CARD_NONE, null, null);

        // Определение платёжной системы по начальным цифрам номера карты (BIN)

        try {
            // Visa needs only a first digit of 4. A null or empty pan throws here, is caught below
            // and leaves CARD_NONE.
            if ("4".equals(pan.substring(0,1))) {
                card = new CardType(CARD_VISA, R.drawable.card_visa, R.drawable.card_visa_white);
            }
            else if ((pan.length() > 1 && Integer.valueOf(pan.substring(0,2))>=51 && Integer.valueOf(pan.substring(0,2))<=55) ||
                    (pan.length() > 3 && Integer.valueOf(pan.substring(0,4))>=2221 && Integer.valueOf(pan.substring(0,4))<=2720)) {
                // Two ranges: two-digit prefixes 51–55 and four-digit prefixes 2221–2720. The
                // length guards keep substring from reading past a short pan.
                card = new CardType(CARD_MC, R.drawable.card_mc, R.drawable.card_mc_white);
            }
            else if (pan.length() > 1 && (Integer.valueOf(pan.substring(0,2)) == 50 ||
                    (Integer.valueOf(pan.substring(0,2)) >= 56 && Integer.valueOf(pan.substring(0,2)) != 62 &&
                            Integer.valueOf(pan.substring(0,2)) != 65 && Integer.valueOf(pan.substring(0,2)) <= 69 &&
                            !pan.startsWith("6011") &&
                            !(pan.length() > 2 && pan.startsWith("64") && pan.charAt(2) >= '4' && pan.charAt(2) <= '9')))) {
                // Maestro takes prefix 50 and 56–69, except 62, 65, 6011 and 644–649, which are
                // left to later branches. For example, "6011..." passes the 56–69 test but fails
                // the startsWith check, so it falls through to Discover.
                card = new CardType(CARD_MC_MAESTRO, R.drawable.card_maestro, R.drawable.card_maestro_white);
            }
            else if (pan.length() > 3 && Integer.valueOf(pan.substring(0,4)) >= 2200 &&
                    Integer.valueOf(pan.substring(0,4)) <= 2204) {
                // Tested after Mastercard, but the ranges do not overlap, because 2200–2204 lies
                // below 2221.
                card = new CardType(CARD_MIR, R.drawable.card_mir, R.drawable.card_mir_white);
            }
            else if (pan.length() > 1 && (Integer.valueOf(pan.substring(0,2)) == 34 || Integer.valueOf(pan.substring(0,2)) == 37)) {
                card = new CardType(CARD_AE, R.drawable.card_americanexpress, R.drawable.card_americanexpress_white);
            }
            else if ((pan.length() > 1 && Integer.valueOf(pan.substring(0,2)) == 65) ||
                    (pan.length() > 2 && Integer.valueOf(pan.substring(0,3)) >= 644 && Integer.valueOf(pan.substring(0,3)) <= 649) ||
                    (pan.length() > 3 && Integer.valueOf(pan.substring(0,4)) == 6011) ||
                    (pan.length() > 5 && Integer.valueOf(pan.substring(0,6)) >= 622126 && Integer.valueOf(pan.substring(0,6)) <= 622925) ) {
                // Any of four prefix forms matches: 65, 644–649, 6011, or the six-digit range
                // 622126–622925.
                card = new CardType(CARD_DISCOVER, R.drawable.card_discover, R.drawable.card_discover_white);
            }
            else if (pan.length() > 3 && Integer.valueOf(pan.substring(0,4)) >= 3528 &&
                    Integer.valueOf(pan.substring(0,4)) <= 3589) {
                card = new CardType(CARD_JCB, R.drawable.card_jcb, R.drawable.card_jcb_white);
            }
            else if (pan.length() > 1 && Integer.valueOf(pan.substring(0,2)) == 62) {
                // Only 62-prefixed numbers outside 622126–622925 reach this branch, because the
                // Discover branch claims that range first. For example, "620000..." ends here
                // while "622200..." is Discover.
                card = new CardType(CARD_UNION_PAY, R.drawable.card_unionpay, R.drawable.card_unionpay_white);
            }
        } catch (Exception e) {
            // A non-digit inside a parsed prefix makes Integer.valueOf throw
            // NumberFormatException. It is logged and the default CARD_NONE result is returned.
            Log.e(TAG, e.getMessage());
        }

        return card;
    }

    /**
     * A pan of four characters or fewer gives "NO NAME" without being classified. Otherwise
     * "4111111111111111" gives "VISA*1111", and a Maestro number ending in 1234 falls to the
     * default case and gives "CARD*1234".
     */
    public static String getCardName(String pan){
        String cardName = "";
        if (pan.length() > 4) {
            String cardType = getCardType(pan).type;
            String last4 = pan.substring(pan.length() - 4, pan.length());

            switch(cardType) {
                case CARD_VISA:
                    cardName = CARD_VISA+"*"+last4;
                    break;

                case CARD_MC:
                    cardName = CARD_MC_SHORT+"*"+last4;
                    break;

                case CARD_MIR:
                    cardName = CARD_MIR_SHORT+"*"+last4;
                    break;

                case CARD_NONE:
                    cardName = "NO NAME";
                    break;

                default:
                    cardName = CARD_NAME_SHORT+"*"+last4;
            }
        } else
            cardName = "NO NAME";

        return cardName;
    }

    /**
     * Builds the same labels as the one-argument overload but uses the caller's cardType instead
     * of parsing the pan. A type outside the listed constants gets the generic CARD prefix.
     */
    public static String getCardName(String pan, String cardType){
        String cardName = "";
        if (pan.length() > 4) {
            String last4 = pan.substring(pan.length() - 4, pan.length());

            switch(cardType) {
                case CARD_VISA:
                    cardName = CARD_VISA+"*"+last4;
                    break;

                case CARD_MC:
                    cardName = CARD_MC_SHORT+"*"+last4;
                    break;

                case CARD_MIR:
                    cardName = CARD_MIR_SHORT+"*"+last4;
                    break;

                case CARD_NONE:
                    cardName = "NO NAME";
                    break;

                default:
                    cardName = CARD_NAME_SHORT+"*"+last4;
            }
        } else
            cardName = "NO NAME";

        return cardName;
    }

    /**
     * Result of getCardType: the scheme constant plus drawable ids for the normal and white logos,
     * both null for CARD_NONE.
     */
    public static class CardType {

        public String type = CARD_NONE;
        public Integer logo = null;
        public Integer logoWhite = null;

        public CardType(String type, Integer logo, Integer logoWhite) {
            this.type = type;
            this.logo = logo;
            this.logoWhite = logoWhite;
        }
    }

}
