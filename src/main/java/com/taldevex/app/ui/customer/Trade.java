package com.taldevex.app.ui.customer;

import java.io.Serializable;

/**
 * A trade with a customer. The order detail screen keeps a field of this type; the rows of a trade
 * history are {@link com.taldevex.app.entity.Order}s.
 */
public class Trade implements Serializable {
    private static final long serialVersionUID = 1L;
}
