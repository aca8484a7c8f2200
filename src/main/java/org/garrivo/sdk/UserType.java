/*
 * Lists the account sources a user can log in with.
 */
package org.garrivo.sdk;

/**
 * Where an account comes from.
 */
public enum UserType {
    UT_GARRIVO,
    UT_QQ,
    UT_WECHAT,
    UT_SINAWEIBO,
    UT_FACEBOOK,
    UT_GOOGLEPLUS
}
