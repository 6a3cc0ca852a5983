/*
 * Names the cipher transformation used for encrypting messages.
 */
package com.game.sdk.domain;

/**
 * 报文加密的声明：算法与密钥版本（实现见 utils.Encrypt）。
 */
public class DesDeclaration {
    public static final String ALGORITHM = "AES/CBC/PKCS5Padding";
}
