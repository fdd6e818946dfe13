package unnamed;

/**
 * The skill_entity DAO under the name KolunRoomDatabase hands it out by; SkillDao_Impl implements it.
 */
public interface SkillDao extends ItemStore {
}
