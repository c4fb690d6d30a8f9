/*
 * Review request event that adds nothing, so getAssetTaskId and everything else come from
 * AbsAssetTaskAwareEvent.
 */
package com.evmeto.model.event.producer;

import com.evmeto.model.event.AbsAssetTaskAwareEvent;
import com.evmeto.model.event.IAssetTaskAware;

public class RequestReviewAssetTask extends AbsAssetTaskAwareEvent implements IAssetTaskAware {
}
