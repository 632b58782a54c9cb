/*
 * Empty common supertype for models such as Category; it holds no state.
 */
package uz.muloqot.daryo.model;

public class BaseModel {
    public BaseModel() {
    }
}
