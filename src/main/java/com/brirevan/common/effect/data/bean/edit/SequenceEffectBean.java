/*
 * Empty class with no fields or methods; it only names a type that other code can refer to.
 */
package com.brirevan.common.effect.data.bean.edit;

public class SequenceEffectBean {
}
