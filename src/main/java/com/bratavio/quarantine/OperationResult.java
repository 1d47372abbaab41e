/*
 * Carries one quarantine operation's outcome: the operation id given at construction, a result
 * code that stays 2 until set, an optional payload, and a bitmask of extra conditions.
 */
package com.bratavio.quarantine;

public final class OperationResult {
    private int result;
    private int operation;
    private Object payload;
    private int extra;

    public OperationResult(int operationId) {
        this.operation = operationId;
        this.result = 2;
    }

    public final int getResult() {
        return this.result;
    }

    final void setResult(int result) {
        this.result = result;
    }

    public final void setPayload(Object object) {
        this.payload = object;
    }

    public final Object getPayload() {
        return this.payload;
    }

    /**
     * Bits accumulate across checks, so one result can report several conditions; e.g. 1 then 8
     * gives 9.
     */
    final void addExtra(int flag) {
        this.extra |= flag;
    }

    @Override
    public final String toString() {
        return (new StringBuffer(256)).append('{').append("operation:").append(this.operation).append(',').append("result:").append(this.result).append(',').append("extra:").append(this.extra).append('}').toString();
    }
}
