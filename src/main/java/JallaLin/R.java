package JallaLin;

public final class R {
  public static final class string {
		  public static final int gpg_APP_ID=0x7f040012;
		  public static final int webclient_id=0x7f040018;
  }
}
