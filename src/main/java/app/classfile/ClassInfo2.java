package app.classfile;

class ClassInfo2 {
	public String name;

	public String superName;

	public ClassInfo2 (String name, String superName) {
		this.name = name;
		this.superName = superName;
	}

	public void toDotNames() {
		if (name != null)
			name = name.replace ('/', '.');
		if (superName != null)
			superName = superName.replace ('/', '.');
	}
}
