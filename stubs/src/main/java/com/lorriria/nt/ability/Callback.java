// Stand-in for the host framework's callback type, which no registry serves.
package com.lorriria.nt.ability;

public interface Callback<R> {
    void callback(R result);
}
