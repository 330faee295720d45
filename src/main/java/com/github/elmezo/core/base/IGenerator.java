/*
 * Contract for a code generator with a single generate step that may fail with IOException.
 */
package com.github.elmezo.core.base;

import java.io.IOException;

public interface IGenerator {

    void generate() throws IOException;

}
