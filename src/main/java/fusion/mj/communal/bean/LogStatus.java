package fusion.mj.communal.bean;

/**
 * Order query answer {code, msg, data: {d}}: the same shape as BaseResultInfo.
 */
public class LogStatus extends BaseResultInfo {
}
