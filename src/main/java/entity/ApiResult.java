package entity;

import java.util.List;

/**
 * The server's answer to an action: a code (200, 202, 4xx), a message and named values.
 */
public class ApiResult {
    private Integer code;
    private String message;
    private List<Value> values;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Value> getValues() {
        return values;
    }

    public static class Value {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
