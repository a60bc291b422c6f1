/*
 * Empty interface with no methods, so implementing it adds no obligations.
 */
package devin.example.coma.growth.view;

public interface FunctionMainView {
}
