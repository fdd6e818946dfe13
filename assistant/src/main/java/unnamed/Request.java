package unnamed;

public interface Request {
  void i();

  void j();

  void clear();

  boolean isRunning();

  boolean g();

  boolean k();

  boolean isEquivalentTo(Request other);
}
