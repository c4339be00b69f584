package garvavex.util.staticmember;

/** J6: the shipped check against staticmemberreference.txt. */
public class StaticMemberCheckTest extends StaticMemberJUnitTest {
}
