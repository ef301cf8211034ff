package com.netease.nim.uikit.avchatkit.model;

/**
 * Gives the call kit the users' display info; AVChatKit only holds it.
 */
public interface IUserInfoProvider {
}
