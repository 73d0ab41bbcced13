package sfit.ir.bodybuilding_student.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JalaliDateTest {

    private final JalaliDate.Converter converter = new JalaliDate().converter;

    @Test
    public void convertsAcrossTheNewYearAndLeapYears() {
        // 2024 is a Gregorian leap year: Nowruz 1403 fell on 20 March.
        assertEquals("1403/01/01", converter.toJalali(2024, 3, 20));
        assertEquals("1402/12/29", converter.toJalali(2024, 3, 19));
        // 2023 follows no leap year: 1 January is 11 Dey 1401.
        assertEquals("1401/10/11", converter.toJalali(2023, 1, 1));
        // 18 December 2026 is 27 Azar 1405; "-" works as a separator too.
        assertEquals("1405/09/27", converter.toJalaliFromString("2026-12-18"));
    }

    @Test
    public void followsTheJalaliLeapYearsWhereTheyDifferFromTheGregorianRule() {
        // 1407 is no leap year, so 1408 began on 20 March 2029 as 1407 had on 20 March 2028; 1408 is one.
        assertEquals("1407/12/29", converter.toJalali(2029, 3, 19));
        assertEquals("1408/01/01", converter.toJalali(2029, 3, 20));
        assertEquals("1408/10/12", converter.toJalali(2030, 1, 1));
        assertEquals("1408/12/30", converter.toJalali(2030, 3, 20));
        assertEquals("1409/01/01", converter.toJalali(2030, 3, 21));
    }
}
