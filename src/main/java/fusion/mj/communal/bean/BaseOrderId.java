package fusion.mj.communal.bean;

/**
 * Order answer carrying only the order id.
 */
public class BaseOrderId implements IOrder {
    private String order_id;

    @Override
    public String getOrder_id() {
        return order_id;
    }
}
