/*
 * Constructor cell editor that keeps a reference to its owning panel.
 */
package app.ui2;

class ConstructorCellEditorOwner extends ConstructorCellEditor {
	private final VariablePanel owner;

	ConstructorCellEditorOwner(VariablePanel owner) {
		this.owner = owner;
	}
}
