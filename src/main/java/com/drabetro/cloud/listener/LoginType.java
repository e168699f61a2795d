/*
 * Two reasons for opening the login screen: first login or after logout.
 */
package com.drabetro.cloud.listener;

/**
 * Why the login screen was opened: a first login, or a login after logging out.
 */
public enum LoginType {
    LOGIN, LOGIN_OUT
}
