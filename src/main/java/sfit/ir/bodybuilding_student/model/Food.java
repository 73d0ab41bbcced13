/*
 * Mutable holder for one meal row, filled through setters, with every value kept as text. The
 * seven offers are separate fields rather than a list, so reading all of them takes the seven
 * getters in turn.
 */
package sfit.ir.bodybuilding_student.model;

/**
 * One meal row of a food program: its id, the meal and up to seven food offers.
 */
public class Food {

    /**
     * Null until setId is called.
     */
    private String id;
    private String meal;
    /**
     * An offer that is never set stays null, so a meal with fewer than seven offers leaves the
     * later fields null.
     */
    private String offer1;
    private String offer2;
    private String offer3;
    private String offer4;
    private String offer5;
    private String offer6;
    private String offer7;

    /**
     * Returns the id as it was set, with no parsing.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMeal() {
        return meal;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public String getOffer1() {
        return offer1;
    }

    public void setOffer1(String offer1) {
        this.offer1 = offer1;
    }

    public String getOffer2() {
        return offer2;
    }

    public void setOffer2(String offer2) {
        this.offer2 = offer2;
    }

    public String getOffer3() {
        return offer3;
    }

    public void setOffer3(String offer3) {
        this.offer3 = offer3;
    }

    public String getOffer4() {
        return offer4;
    }

    public void setOffer4(String offer4) {
        this.offer4 = offer4;
    }

    public String getOffer5() {
        return offer5;
    }

    public void setOffer5(String offer5) {
        this.offer5 = offer5;
    }

    public String getOffer6() {
        return offer6;
    }

    public void setOffer6(String offer6) {
        this.offer6 = offer6;
    }

    public String getOffer7() {
        return offer7;
    }

    public void setOffer7(String offer7) {
        this.offer7 = offer7;
    }
}
