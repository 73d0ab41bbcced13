package sfit.ir.bodybuilding_student.model;

/**
 * A store order as the server lists it. productId holds the ordered items, a JSON array of
 * {product_id, number, price}; paymentState is Persian text; token is "null", "1" (paid from the
 * account balance) or the payment tracking number.
 */
public class ProductOrder {
    private String orderId;
    private String productId;
    private String paymentState;
    private String postingMethod;
    private String postStatus;
    private String price;
    private String orderDate;
    private String orderTime;
    private String token;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPaymentStatus() {
        return paymentState;
    }

    public void setPaymentState(String paymentState) {
        this.paymentState = paymentState;
    }

    public String getPostingMethod() {
        return postingMethod;
    }

    public void setPostingMethod(String postingMethod) {
        this.postingMethod = postingMethod;
    }

    public String getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(String postStatus) {
        this.postStatus = postStatus;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
