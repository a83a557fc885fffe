package com.game.platform.model;

/**
 * 支付信息
 */
public class PayInfo {
}
