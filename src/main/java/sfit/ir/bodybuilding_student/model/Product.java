/*
 * A mutable bean with one field per server value, each filled by its setter and returned unchanged
 * by every getter that reads it.
 */
package sfit.ir.bodybuilding_student.model;

/**
 * A store product as the server sends it; every value is kept as the string it arrives as
 * ("null" when the server has none). number is the quantity in the cart or in an order.
 * getId/getName/getTitle/getStock/getCount and the productDescription pair are the names some
 * callers use for the same fields.
 */
public class Product {
    /**
     * Each field is Java null until its setter runs, and the server sends the text "null" when it
     * has no value, so a check for missing data must handle both.
     */
    private String productId;
    private String productName;
    private String price;
    private String discount;
    private String viewed;
    private String liked;
    private String inventory;
    private String review;
    private String attributes;
    private String description;
    private String number;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Reads the same field as getProductId, so setProductId changes what both return.
     */
    public String getId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getName() {
        return productName;
    }

    /**
     * getName and getTitle both return productName, so they always agree.
     */
    public String getTitle() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getViewed() {
        return viewed;
    }

    public void setViewed(String viewed) {
        this.viewed = viewed;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    /**
     * Same value as getInventory.
     */
    public String getStock() {
        return inventory;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProductDescription() {
        return description;
    }

    /**
     * Writes the same field as setDescription, so whichever of the two runs last decides what both
     * getters return.
     */
    public void setProductDescription(String description) {
        this.description = description;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Same value as getNumber. It is a string, so a quantity must be parsed before it can be added
     * or compared.
     */
    public String getCount() {
        return number;
    }
}
