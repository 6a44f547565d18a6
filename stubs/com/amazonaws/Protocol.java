// Stands in for the AWS SDK's Protocol (com.amazonaws): the protocol a client is configured with.
package com.amazonaws;

public enum Protocol {
    HTTP,
    HTTPS
}
