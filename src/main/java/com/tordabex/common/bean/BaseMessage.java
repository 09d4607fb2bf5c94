package com.tordabex.common.bean;

import java.io.Serializable;

/**
 * Base of the app's message and config beans.
 */
public class BaseMessage implements Serializable {
}
