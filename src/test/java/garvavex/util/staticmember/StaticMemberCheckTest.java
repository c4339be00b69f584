package garvavex.util.staticmember;

/** The shipped check against staticmemberreference.txt. */
public class StaticMemberCheckTest extends StaticMemberJUnitTest {
}
