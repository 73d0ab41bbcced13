/*
 * A mutable bean that is filled one field at a time through its setters and read elsewhere through
 * getters whose names do not always match the fields they return. Each getter hands back exactly
 * the string that was set, with no parsing or checking, and each field stays null until its setter
 * is called.
 */
package sfit.ir.bodybuilding_student.model;

/**
 * A coaching plan order: which plans were ordered ("yes"/"no" each), the goal, the place of
 * exercise, price, date, payment state ("paid"/"unpaid") and payment tracking token, all as the
 * server sends them.
 */
public class Order {
    private String exercise;
    private String food;
    private String supplement;
    private String goal;
    private String exercisePlace;
    private String description;
    private String price;
    private String orderDate;
    private String paymentState;
    private String orderId;
    private String token;

    /**
     * Returns the field that setExercise writes.
     */
    public String getWorkout() {
        return exercise;
    }

    public void setExercise(String exercise) {
        this.exercise = exercise;
    }

    /**
     * Returns the field that setFood writes.
     */
    public String getDiet() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public String getSupplement() {
        return supplement;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    /**
     * Returns the field that setExercisePlace writes.
     */
    public String getPlace() {
        return exercisePlace;
    }

    public void setExercisePlace(String exercisePlace) {
        this.exercisePlace = exercisePlace;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns the field that setOrderDate writes.
     */
    public String getDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * Returns the field that setPaymentState writes, so it is compared against the server's
     * "paid"/"unpaid" text rather than a boolean.
     */
    public String getStatus() {
        return paymentState;
    }

    public void setPaymentState(String paymentState) {
        this.paymentState = paymentState;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
