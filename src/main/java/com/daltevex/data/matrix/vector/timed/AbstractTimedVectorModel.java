package com.daltevex.data.matrix.vector.timed;

import com.daltevex.data.matrix.vector.AbstractVectorModel;

/**
 * A timed vector whose subclasses give the values and their times.
 */
public abstract class AbstractTimedVectorModel extends AbstractVectorModel implements TimedVectorModel {
}
