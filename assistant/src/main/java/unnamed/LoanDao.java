package unnamed;

/**
 * The loans DAO under the name KolunRoomDatabase hands it out by; LoanDaoImpl implements it.
 */
public interface LoanDao extends CardEntityDao {
}
