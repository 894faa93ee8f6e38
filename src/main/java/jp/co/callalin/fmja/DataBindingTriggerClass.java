/*
 * Empty class with no fields, methods or behaviour in the code shown.
 */
package jp.co.callalin.fmja;

public class DataBindingTriggerClass
{
}
