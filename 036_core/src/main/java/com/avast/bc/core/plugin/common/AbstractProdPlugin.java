/*
 * Base class marking a plugin as production while reusing the shared plugin base and its frame
 * source.
 */
package com.avast.bc.core.plugin.common;

import com.avast.bc.core.model.frame.util.FrameSource;

public abstract class AbstractProdPlugin extends AbstractPlugin implements ProdPlugin {

  public AbstractProdPlugin(FrameSource frameSource) {
    super(frameSource);
  }
}
