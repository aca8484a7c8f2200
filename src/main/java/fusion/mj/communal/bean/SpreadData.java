package fusion.mj.communal.bean;

import fusion.mj.communal.utils.various.GsonUtil;

/**
 * Update offer from the server; spread is null when there is none.
 */
public class SpreadData {
    private Spread spread;

    public Spread getSpread() {
        return spread;
    }

    public static class Spread {
        private String link;
        private String type;
        private String content;
        private String game_version;

        /**
         * JSON text of link, type, content and game_version, as UpdateUIDialog reads it.
         */
        public String toJson() {
            return GsonUtil.GsonToString(this);
        }
    }
}
