/*
 * Spells an integer string out in Persian words. The number is split into three-digit groups from
 * the right, each group is named by groupToLetters plus its scale word, and the named groups are
 * joined with the conjunction, highest scale first.
 */
package sfit.ir.bodybuilding_student.helper;

/**
 * Spells out an amount in Persian words, for example "12500" as
 * "دوازده هزار و پانصد".
 */
public class PriceFormatter {
    private static final String[] ONES = {"", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه"};
    private static final String[] TEENS = {"ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"};
    private static final String[] TENS = {"", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"};
    private static final String[] HUNDREDS = {"", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"};
    private static final String[] SCALES = {"", " هزار", " میلیون", " میلیارد", " هزار میلیارد"};

    /**
     * digits is the raw text of an amount field. Empty or non-numeric text gives "", and 0 gives
     * "صفر".
     */
    public String toLetters(String digits) {
        long number;
        try {
            // A negative number parses but skips the loop and gives an empty string; digits beyond
            // the long range throw and also give an empty string.
            number = Long.parseLong(digits.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (number == 0) {
            return "صفر";
        }
        String result = "";
        // Trace for 12500: group 500 at scale 0 gives HUNDREDS[5]; group 12 at scale 1 gives
        // TEENS[2] and the thousand word, placed in front with the conjunction. Zero groups add
        // nothing, so 1000000 gives only ONES[1] and the million word.
        for (int scale = 0; number > 0 && scale < SCALES.length; scale++) {
            int group = (int) (number % 1000);
            number /= 1000;
            if (group != 0) {
                String words = groupToLetters(group) + SCALES[scale];
                result = result.isEmpty() ? words : words + " و " + result;
            }
        }
        return result;
    }

    /**
     * group is 1 to 999. For 512, HUNDREDS[5] is joined to TEENS[2]; for 40, TENS[4] stands alone;
     * for 45, ONES[5] follows TENS[4] after the conjunction.
     */
    private String groupToLetters(int group) {
        String words = HUNDREDS[group / 100];
        int rest = group % 100;
        String restWords;
        if (rest == 0) {
            return words;
        } else if (rest < 10) {
            restWords = ONES[rest];
        } else if (rest < 20) {
            restWords = TEENS[rest - 10];
        } else {
            restWords = TENS[rest / 10] + (rest % 10 != 0 ? " و " + ONES[rest % 10] : "");
        }
        return words.isEmpty() ? restWords : words + " و " + restWords;
    }
}
