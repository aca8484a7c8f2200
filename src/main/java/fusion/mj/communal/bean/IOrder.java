package fusion.mj.communal.bean;

/**
 * An order made by the fusion server for one payment.
 */
public interface IOrder {

    String getOrder_id();
}
