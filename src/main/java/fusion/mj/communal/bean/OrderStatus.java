package fusion.mj.communal.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment state of an order as the server reports it.
 */
public class OrderStatus {
    private String order_id;
    private String cp_order_id;
    private int status;
    private String msg;

    /**
     * The four fields under their JSON names.
     */
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", order_id);
            json.put("cp_order_id", cp_order_id);
            json.put("status", status);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "OrderStatus{order_id=" + order_id + ", cp_order_id=" + cp_order_id + ", status=" + status + ", msg=" + msg + "}";
    }
}
