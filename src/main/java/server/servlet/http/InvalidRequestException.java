package server.servlet.http;

import java.io.IOException;

/**
 * A request that does not follow the HTTP protocol.
 */
public class InvalidRequestException extends IOException {

    public InvalidRequestException() {
        super();
    }

    public InvalidRequestException(String msg) {
        super(msg);
    }
}
